/*
 * Shows the album list inside the album tab as a vertical ObservableRecyclerView backed by an
 * AlbumAdapter, with a fast scroller when there is anything to scroll. getInstance stores the
 * playlist flag in the arguments and keeps the listener in a field. onCreateView reads the flag,
 * and onActivityCreated passes both the flag and the listener to the adapter, which receives album
 * taps. The inflated view is cached across view recreations, and onDestroy unhooks and destroys
 * the adapter.
 */
package cms.myphoto.musicplayer.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.Glob;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.adapters.AlbumAdapter;
import cms.myphoto.musicplayer.indexablerecyclerview.FastScroller;
import cms.myphoto.musicplayer.listener.OnViewChangeListener;
import cms.myphoto.musicplayer.observablescrollview.ObservableRecyclerView;

public class AlbumListFragment extends Fragment {

    private static final String LOG_TAG = AlbumListFragment.class.getSimpleName();
    private AlbumAdapter adapter;
    private ObservableRecyclerView recList;
    private AbstractActivity mainActivity;
    private int position;
    private ActionBar actionbar;
    private View convertView;
    private OnViewChangeListener viewChangeListener;
    private boolean isInPlaylist = false;

    public AlbumListFragment() {
    }

    /**
     * This constructor is the only one that sets mainActivity and actionbar.
     */
    @SuppressLint("ValidFragment")
    public AlbumListFragment(int position, AbstractActivity mainActivity) {
        this.position = position;
        this.mainActivity = mainActivity;
        this.actionbar = mainActivity.getSupportActionBar();
    }

    @SuppressLint("ValidFragment")
    public AlbumListFragment(OnViewChangeListener viewChangeListener) {
        this.viewChangeListener = viewChangeListener;
    }

    /**
     * The listener goes through the constructor into a field, while the playlist flag goes into
     * the arguments.
     */
    public static AlbumListFragment getInstance(OnViewChangeListener viewChangeListener, boolean isInPlaylist) {
        AlbumListFragment aListFragment = new AlbumListFragment(viewChangeListener);
        Bundle b = new Bundle();
        b.putBoolean("ISINPLAYLIST", isInPlaylist);
        aListFragment.setArguments(b);
        return aListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The flag is read on every view creation, before onActivityCreated builds the adapter
        // with it.
        isInPlaylist = getArguments().getBoolean("ISINPLAYLIST");
        // Reuses the same inflated layout and background image if the view is requested again
        // while this instance lives.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_artist_view, container, false);
            ImageView frame = (ImageView) convertView.findViewById(R.id.artist);
            frame.setImageBitmap(Glob.backgroundBitmap);
        }
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View convertView = getView();
        recList = (ObservableRecyclerView) convertView.findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mainActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        adapter = new AlbumAdapter(this, viewChangeListener,isInPlaylist);
        recList.setAdapter(adapter);
        FastScroller fastScroller = (FastScroller) convertView.findViewById(R.id.fastscroller);
        // With no albums, for example an empty library, the fast scroller is hidden instead of
        // being attached to the list.
        if (adapter.getItemCount() != 0) {
            fastScroller.setRecyclerView(recList);
        } else {
            fastScroller.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The RecyclerView lets go of the adapter before destroyAdapter runs on it.
        if (recList != null) {
            recList.setAdapter(null);
        }
        recList = null;
        mainActivity = null;
        if (adapter != null) {
            adapter.destroyAdapter();
        }
        adapter = null;
        actionbar = null;
        viewChangeListener = null;
        convertView = null;
        super.onDestroy();
    }
}
