/*
 * Shows the video entries of Player.songs through a VideoAdapter, with a FAB that shuffles all
 * videos and starts them through the shared music service. onActivityCreated wires up the list and
 * adapter, registers the fragment with the application for settings changes, and sets up the FAB
 * and fast scroller. The FAB is hidden when there are no videos. It is recolored on each resume
 * and on the theme-changed action, and hidden or shown as the list scrolls.
 */
package cms.myphoto.musicplayer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.Glob;
import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.adapters.VideoAdapter;
import cms.myphoto.musicplayer.custom.floatingactionbutton.FloatingActionButton;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.indexablerecyclerview.FastScroller;
import cms.myphoto.musicplayer.listener.AlreadyRegisteredForSettingsException;
import cms.myphoto.musicplayer.listener.OnSettingsChangedListener;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.observablescrollview.ObservableRecyclerView;
import cms.myphoto.musicplayer.observablescrollview.ObservableScrollViewCallbacks;
import cms.myphoto.musicplayer.observablescrollview.ScrollState;
import cms.myphoto.musicplayer.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class VideoListFragment extends Fragment implements OnSettingsChangedListener, ObservableScrollViewCallbacks {

    private final static String LOG_TAG = VideoListFragment.class.getSimpleName();
    private MusicPlayerApplication playerApplication;
    private View convertView;
    private FloatingActionButton fab;
    private ObservableRecyclerView recList;
    private VideoAdapter adapter;
    private int position;
    private AbstractActivity mainActivity;
    private ActionBar actionbar;
    private FrameLayout frameLayoutFABContainer;

    public VideoListFragment() {
    }

    /**
     * Keeps the activity; onActivityCreated passes it as the context of the LinearLayoutManager.
     */
    public VideoListFragment(int position, AbstractActivity mainActivity) {
        this.position = position;
        this.mainActivity = mainActivity;
        actionbar = mainActivity.getSupportActionBar();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so later onCreateView calls return it instead of inflating
        // again; the background image comes from the shared Glob bitmap.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_artist_view, container, false);
            ImageView  frame = (ImageView) convertView.findViewById(R.id.artist);
            frame.setImageBitmap(Glob.backgroundBitmap);
        }
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        playerApplication = ((MusicPlayerApplication) getActivity().getApplicationContext());
        View convertView = getView();

        recList = (ObservableRecyclerView) convertView.findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mainActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        frameLayoutFABContainer = (FrameLayout) convertView.findViewById(R.id.frameLayoutFABContainer);

        // The adapter is created before the fast scroller code below, which checks
        // adapter.getItemCount().
        adapter = new VideoAdapter(getActivity(), this);
        recList.setAdapter(adapter);
        recList.setScrollViewCallbacks(this);
        // Registration can throw when a listener is already registered with the application; the
        // exception is only printed and setup continues.
        try {
            playerApplication.setSettingsChangedListener(this);
        } catch (AlreadyRegisteredForSettingsException e) {
            e.printStackTrace();
        }

        fab = (FloatingActionButton) convertView.findViewById(R.id.fab);
        // Visibility follows the video count at creation only: with no video entries, the shuffle
        // button is hidden.
        if (Player.songs.getVideoSongs().size() == 0) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shuffles the list from getVideoSongs with a nanoTime-seeded Random and makes it
                // the now-playing list, so videos start through the same service calls used for
                // songs.
                ArrayList<Song> songsList = Player.songs.getVideoSongs();
                Collections.shuffle(songsList, new Random(System.nanoTime()));
                Player.nowPlayingList = songsList;

                // Set the current song position to the first song
                // of the loaded  list
                Player.musicService.currentSongPosition = 0;

                // Runs after the list is swapped and the position reset to 0, and before playSong,
                // so playback starts at the first entry of the shuffled order.
                Player.musicService.setCopyOfNowPlayingList();

                // Start playback
                Player.musicService.playSong();
            }
        });
        fab.show();
        fab.attachToRecyclerView(recList);
        FastScroller fastScroller = (FastScroller) convertView.findViewById(R.id.fastscroller);

        // The fast scroller is attached only if the adapter had items when this ran; otherwise it
        // stays hidden.
        if (adapter.getItemCount() != 0) {
            fastScroller.setRecyclerView(recList);
        } else {
            fastScroller.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Recolors on every resume, in addition to recoloring through settingsChanged.
        applyFABThemeColor();
        super.onResume();
    }

    /**
     * Returns the adapter built in onActivityCreated; it is null before that and after onDestroy.
     */
    public VideoAdapter getAdapter() {
        return adapter;
    }

    private void applyFABThemeColor() {
        fab.setImageDrawable(AppUtils.getTintedDrawable(getActivity().getResources(), R.drawable.ic_shuffle_white_24dp, R.color.white));
        // A theme color of -1 means none is set and falls back to default_theme_color for the
        // normal and pressed states; the ripple is white in both cases.
        if (playerApplication.getThemeColor() != -1) {

            fab.setColorNormal(playerApplication.getThemeColor());
            fab.setColorPressed(playerApplication.getThemeColor());
            fab.setColorRipple(getResources().getColor(R.color.white));

        } else {
            fab.setColorNormal(getResources().getColor(R.color.default_theme_color));
            fab.setColorPressed(getResources().getColor(R.color.default_theme_color));
            fab.setColorRipple(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void settingsChanged(String action) {
        // Only the theme-changed action is handled, and only while attached, because
        // applyFABThemeColor uses getActivity() and resources.
        if (action.equals("in.idroid.player.THEME_CHANGED")) {
            if (isAdded()) {
                applyFABThemeColor();
            }
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // UP hides the FAB and DOWN shows it, both animated; other states leave it unchanged.
        if (scrollState == ScrollState.UP) {
            fab.hide(true);
        } else if (scrollState == ScrollState.DOWN) {
            fab.show(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainActivity = null;
        // The click listener and adapter are detached before the references are dropped, so the
        // recycler view no longer holds them.
        if (recList != null) {
            recList.setOnClickListener(null);
            recList.setAdapter(null);
        }
        recList = null;
        adapter = null;
        convertView = null;
        if (fab != null) {
            fab.setOnClickListener(null);
            fab.setImageDrawable(null);
        }
        fab = null;
        playerApplication = null;
    }
}
