package cms.myphoto.musicplayer.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.util.AppUtils;
import cms.myphoto.musicplayer.viewholder.SongListViewHolder;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Adapter for AlbumDetailActivity: position 0 is a header placeholder under the activity's header
 * picture, the rows after it are the album's songs ("mm:ss | artist"). A tap plays the album from
 * that song.
 */
public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private AbstractActivity activity;
    String albumName;
    ArrayList<Song> songList;
    NumberFormat numberFormat = new DecimalFormat("00");

    public DetailAdapter(AbstractActivity activity, String albumName) {
        this.activity = activity;
        this.albumName = albumName;
        this.songList = Player.songs.getSongsByAlbum(albumName);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header.
        return songList.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        SongListViewHolder holder = (SongListViewHolder) viewHolder;
        // Data rows are shifted by one because of the header: position 1 reads index 0.
        Song song = songList.get(position - 1);
        holder.txtSongTile.setText(song.getTitle());
        // Duration is in milliseconds: 245000 ms shows as "04:05".
        long totalDuration = song.getDuration();
        long seconds = (totalDuration / 1000) % 60;
        long minutes = (totalDuration / 60000) % 60;
        holder.txtSongDescription.setText(numberFormat.format(minutes) + ":" + numberFormat.format(seconds) + " | " + song.getArtist());
        Glide.with(MusicPlayerApplication.getContext()).load(song.getAlbumArtUri())
                .placeholder(R.drawable.ic_music_note_grey).into(holder.imgProfilePic);
        holder.container.setTag(R.integer.key_holder_position, position - 1);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list, the position and the service copy are all set before playSong().
                // A copy, so later changes to the queue do not change this adapter's rows.
                Player.nowPlayingList = new ArrayList<>(songList);
                Player.musicService.currentSongPosition = (Integer) v.getTag(R.integer.key_holder_position);
                Player.musicService.setCopyOfNowPlayingList();
                Player.musicService.playSong();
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
        AppUtils.applyThemeChangedToListSelector(activity, holder.container);
        // Song rows here have no menu.
        holder.imgMoreOverflow.setVisibility(View.GONE);
        return holder;
    }
}
