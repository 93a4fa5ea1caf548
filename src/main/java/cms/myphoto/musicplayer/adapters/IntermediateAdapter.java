package cms.myphoto.musicplayer.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.AlbumDetailActivity;
import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.datamodel.AlbumInfo;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.enums.DetailMenuItems;
import cms.myphoto.musicplayer.fragment.IntermediateListFragment;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.util.AppUtils;
import cms.myphoto.musicplayer.viewholder.SongListViewHolder;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Adapter for one tab of the artist screen. Position 0 is a header placeholder under the
 * activity's header picture; the rows after it are the artist's albums (ALBUMS tab, a tap opens
 * the album) or the artist's audio songs sorted by title (SONGS tab, a tap plays them from that
 * song).
 */
public class IntermediateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    DetailMenuItems menuItems;
    ArrayList<Song> songList;
    ArrayList<AlbumInfo> albumList;
    private Activity activity;

    public IntermediateAdapter(IntermediateListFragment intermediateListFragment, DetailMenuItems tabType, String artistName) {
        this.menuItems = tabType;
        this.activity = intermediateListFragment.getActivity();

        // The library's songs come sorted by title, and so do the artist's.
        songList = new ArrayList<>();
        for (Song song : Player.songs.getSongs()) {
            if ("AUDIO".equals(song.getMediaType()) && artistName.equals(song.getArtist())) {
                songList.add(song);
            }
        }
        if (tabType.equals(DetailMenuItems.ALBUMS)) {
            albumList = AlbumAdapter.getAlbums(songList);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header.
        return (menuItems.equals(DetailMenuItems.ALBUMS) ? albumList.size() : songList.size()) + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        SongListViewHolder holder = (SongListViewHolder) viewHolder;
        // Data rows are shifted by one because of the header: position 1 reads index 0.
        int dataPosition = position - 1;
        Uri albumArtUri;
        if (menuItems.equals(DetailMenuItems.ALBUMS)) {
            AlbumInfo albumInfo = albumList.get(dataPosition);
            holder.txtSongTile.setText(albumInfo.albumName);
            holder.txtSongDescription.setText(albumInfo.albumArtist);
            albumArtUri = albumInfo.artworkUri;
        } else {
            Song song = songList.get(dataPosition);
            holder.txtSongTile.setText(song.getTitle());
            holder.txtSongDescription.setText(song.getAlbum());
            albumArtUri = song.getAlbumArtUri();
        }
        Glide.with(MusicPlayerApplication.getContext()).load(albumArtUri)
                .placeholder(R.drawable.ic_music_note_grey).into(holder.imgProfilePic);
        holder.container.setTag(R.integer.key_holder_position, dataPosition);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag(R.integer.key_holder_position);
                if (menuItems.equals(DetailMenuItems.ALBUMS)) {
                    AlbumInfo albumInfo = albumList.get(position);
                    Intent intent = new Intent(activity, AlbumDetailActivity.class);
                    intent.putExtra("albumTitle", albumInfo.albumName);
                    if (albumInfo.artworkUri != null) {
                        intent.putExtra("albumArtUri", albumInfo.artworkUri.toString());
                    }
                    activity.startActivity(intent);
                } else {
                    // The list, the position and the service copy are all set before playSong().
                    // A copy, so later changes to the queue do not change this adapter's rows.
                    Player.nowPlayingList = new ArrayList<>(songList);
                    Player.musicService.currentSongPosition = position;
                    Player.musicService.setCopyOfNowPlayingList();
                    Player.musicService.playSong();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.view_header_placeholder, viewGroup, false)) {
            };
        }
        SongListViewHolder holder = new SongListViewHolder(inflater.inflate(R.layout.card_layout, viewGroup, false));
        AppUtils.applyThemeChangedToListSelector((AbstractActivity) activity, holder.container);
        // These rows have no menu.
        holder.imgMoreOverflow.setVisibility(View.GONE);
        return holder;
    }
}
