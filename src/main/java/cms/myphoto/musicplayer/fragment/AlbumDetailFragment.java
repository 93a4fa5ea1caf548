/*
 * Shows the songs of one album as a vertical list and starts playback when a row is tapped. The
 * album name travels in the fragment arguments, so onCreate can look the songs up in Player.songs
 * even when the framework rebuilds the fragment through the no-argument constructor. onCreateView
 * inflates the layout once and reuses it, and onActivityCreated attaches the adapter built in
 * onCreate to the list. A tap copies the album's songs into Player.nowPlayingList and tells
 * Player.musicService which index to play.
 */
package cms.myphoto.musicplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cms.myphoto.musicplayer.Glob;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.listener.OnViewChangeListener;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.viewholder.SongListViewHolder;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class AlbumDetailFragment extends Fragment {


    private AdView mAdView;

    private ArrayList<Song> songList;

    private String albumName;

    private OnViewChangeListener viewChangeListener;

    private ListAdapter listAdapter;

    private View view;

    /**
     * For the framework, which recreates the fragment with the arguments that the other
     * constructor set.
     */
    public AlbumDetailFragment() {
    }

    /**
     * Keeps the album name in the arguments bundle as well as in the field, because onCreate reads
     * it back from the bundle; the listener is kept only in the field.
     */
    public AlbumDetailFragment(String albumName, OnViewChangeListener viewChangeListener) {
        this.albumName = albumName;
        this.viewChangeListener = viewChangeListener;
        Bundle b = new Bundle();
        b.putString("albumName", albumName);
        setArguments(b);
    }

    public static AlbumDetailFragment getInstance(String albumName, OnViewChangeListener viewChangeListener){
        return new AlbumDetailFragment(albumName, viewChangeListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumName = getArguments().getString("albumName");
        // Runs once per fragment instance. The adapter below reads this list for both its item
        // count and its rows, so the list must exist before onActivityCreated wires up the
        // RecyclerView.
        songList = Player.songs.getSongsByAlbum(albumName);
        listAdapter = new ListAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept until onDestroy. A view requested again, for example on return
        // from the back stack, reuses the same layout and background image.
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_detail,container,false);
            ImageView frame =(ImageView) view.findViewById(R.id.details);
            frame.setImageBitmap(Glob.backgroundBitmap);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RecyclerView viewAlbumSongList = (RecyclerView)getView().findViewById(R.id.albumSongList);
        // Changes to the adapter's contents never resize the list view itself, and setHasFixedSize
        // lets the RecyclerView rely on that.
        viewAlbumSongList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        viewAlbumSongList.setLayoutManager(llm);
        viewAlbumSongList.setAdapter(listAdapter);
    }

    @Override
    public void onDestroy() {
        // A row tap hands a copy of songList over as Player.nowPlayingList, so clearing it here
        // leaves the queue as it is.
        view = null;
        if(songList != null){
            songList.clear();
        }
        songList = null;
        albumName = null;
        viewChangeListener = null;
        listAdapter = null;
        super.onDestroy();
    }

    /**
     * Binds rows of songList to SongListViewHolder. Each bind stores the song and its index as
     * tags on the row container and replaces the row's click listener.
     */
    class ListAdapter extends RecyclerView.Adapter<SongListViewHolder>{

        @Override
        public int getItemCount() {
            return songList.size();
        }

        @Override
        public void onBindViewHolder(SongListViewHolder holder, int position) {
            final Song song = songList.get(position);
            holder.txtSongTile.setText(song.getTitle());
            holder.txtSongDescription.setText("");
            holder.container.setTag(R.integer.key_holder_song,song);
            // The click handler reads the index back from this tag when the row is tapped, so a
            // recycled holder plays the row it shows at that moment.
            holder.container.setTag(R.integer.key_holder_position,position);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The queue and the current index are set before the service copies the list
                    // and starts playing. For example, tapping the third row sets
                    // currentSongPosition to 2.
                    Player.nowPlayingList = new ArrayList<>(songList);
                    Player.musicService.currentSongPosition = (Integer) v.getTag(R.integer.key_holder_position);
                    Player.musicService.setCopyOfNowPlayingList();
                    Player.musicService.playSong();
                }
            });
        }

        @Override
        public SongListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_detail_row, viewGroup,false);
            return new SongListViewHolder(itemView);
        }
    }

}
