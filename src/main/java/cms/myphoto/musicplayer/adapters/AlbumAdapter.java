package cms.myphoto.musicplayer.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.datamodel.AlbumInfo;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.indexablerecyclerview.BubbleTextGetter;
import cms.myphoto.musicplayer.listener.OnViewChangeListener;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.util.AppUtils;
import cms.myphoto.musicplayer.viewholder.SongListViewHolder;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * Adapter for the album rows of the Albums tab: one row per album of the library's audio songs
 * (art, album name, artist), sorted by album name. A tap hands the album name to the
 * OnViewChangeListener, which shows that album's songs.
 */
public class AlbumAdapter extends RecyclerView.Adapter<SongListViewHolder> implements BubbleTextGetter {

    private OnViewChangeListener viewChangeListener;
    /**
     * Passed on from AlbumFragment's "ISINPLAYLIST" argument; the only caller passes false.
     */
    private boolean isInPlaylist;
    private Activity activity;
    ArrayList<AlbumInfo> albumList;

    public AlbumAdapter(Fragment albumListFragment, OnViewChangeListener viewChangeListener, boolean isInPlaylist) {
        this.viewChangeListener = viewChangeListener;
        this.isInPlaylist = isInPlaylist;
        this.activity = albumListFragment.getActivity();
        this.albumList = getAlbums(Player.songs.getSongs());
    }

    /**
     * Groups songs by album name. The artist is that of the album's first song, the art that of
     * its first song with album art.
     */
    static ArrayList<AlbumInfo> getAlbums(ArrayList<Song> songs) {
        LinkedHashMap<String, AlbumInfo> albums = new LinkedHashMap<>();
        for (Song song : songs) {
            if (!"AUDIO".equals(song.getMediaType()) || song.getAlbum() == null) {
                continue;
            }
            AlbumInfo albumInfo = albums.get(song.getAlbum());
            if (albumInfo == null) {
                albumInfo = new AlbumInfo();
                albumInfo.albumName = song.getAlbum();
                albumInfo.albumArtist = song.getArtist();
                albums.put(song.getAlbum(), albumInfo);
            }
            albumInfo.songsCount++;
            if (albumInfo.artworkUri == null) {
                albumInfo.artworkUri = song.getAlbumArtUri();
            }
        }
        ArrayList<AlbumInfo> albumList = new ArrayList<>(albums.values());
        Collections.sort(albumList, new Comparator<AlbumInfo>() {
            @Override
            public int compare(AlbumInfo lhs, AlbumInfo rhs) {
                return lhs.albumName.compareToIgnoreCase(rhs.albumName);
            }
        });
        return albumList;
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    @Override
    public void onBindViewHolder(SongListViewHolder holder, int position) {
        AlbumInfo albumInfo = albumList.get(position);
        holder.txtSongTile.setText(albumInfo.albumName);
        holder.txtSongDescription.setText(albumInfo.albumArtist);
        Glide.with(MusicPlayerApplication.getContext()).load(albumInfo.artworkUri)
                .placeholder(R.drawable.ic_music_note_grey).into(holder.imgProfilePic);
        // The album name is read back from the tag, so a recycled row opens the album it shows now.
        holder.container.setTag(R.integer.key_holder_song, albumInfo.albumName);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewChangeListener.changeFragment((String) v.getTag(R.integer.key_holder_song));
            }
        });
    }

    @Override
    public SongListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout, viewGroup, false);
        SongListViewHolder holder = new SongListViewHolder(itemView);
        AppUtils.applyThemeChangedToListSelector((AbstractActivity) activity, holder.container);
        // Album rows have no menu.
        holder.imgMoreOverflow.setVisibility(View.GONE);
        return holder;
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        String albumName = albumList.get(pos).albumName;
        return albumName.length() > 0 ? Character.toString(albumName.charAt(0)) : "";
    }

    /**
     * Releases the list and references when the album list goes away; the adapter must not be
     * bound again afterwards.
     */
    public void destroyAdapter() {
        if (albumList != null)
            albumList.clear();
        albumList = null;
        viewChangeListener = null;
        activity = null;
    }
}
