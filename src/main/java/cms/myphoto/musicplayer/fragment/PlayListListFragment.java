/*
 * Lists the playlists stored in the database in a recycler view, with the last-added and
 * recently-played playlists put in front, and offers a FAB that opens a dialog for creating a new
 * playlist. Setup happens in onActivityCreated, which takes the database from AbstractActivity
 * before initPlayList reads from it. A successful creation sets the static
 * Cms_MainActivity.mIsPlaylistUpdated flag. updatePlaylist runs on each resume and rebuilds the
 * list and adapter only while that flag is set, then clears it. The fragment also registers with
 * the application for settings changes so the FAB can be recolored on a theme change, and
 * onDestroy drops its view, adapter and list references.
 */
package cms.myphoto.musicplayer.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.Cms_MainActivity;
import cms.myphoto.musicplayer.Glob;
import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.adapters.PlayListAdapter;
import cms.myphoto.musicplayer.custom.floatingactionbutton.FloatingActionButton;
import cms.myphoto.musicplayer.database.Database;
import cms.myphoto.musicplayer.datamodel.Playlist;
import cms.myphoto.musicplayer.indexablerecyclerview.FastScroller;
import cms.myphoto.musicplayer.listener.AlreadyRegisteredForSettingsException;
import cms.myphoto.musicplayer.listener.OnSettingsChangedListener;
import cms.myphoto.musicplayer.listener.OnViewChangeListener;
import cms.myphoto.musicplayer.observablescrollview.ObservableRecyclerView;
import cms.myphoto.musicplayer.observablescrollview.ObservableScrollViewCallbacks;
import cms.myphoto.musicplayer.observablescrollview.ScrollState;
import cms.myphoto.musicplayer.util.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Playlist list view fragment
 */

public class PlayListListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnTouchListener,
        ObservableScrollViewCallbacks, OnSettingsChangedListener {

    private final static String LOG_TAG = PlayListListFragment.class.getSimpleName();
    private MusicPlayerApplication playerApplication;
    private View convertView;
    private FloatingActionButton fab;
    private ObservableRecyclerView recList;
    /**
     * Current rows for the adapter. Each initPlayList call replaces it, and the create dialog
     * searches it for duplicate names.
     */
    private ArrayList<Playlist> playlist = new ArrayList<>();
    private FrameLayout frameLayoutCreatePlaylist;
    private PlayListAdapter adapter;
    private int position;
    private AbstractActivity mainActivity;
    private ActionBar actionbar;
    private OnViewChangeListener viewChangeListener;
    /**
     * Taken from AbstractActivity.mDataBase in onActivityCreated; both initPlayList and the create
     * dialog read through it.
     */
    private Database db;

    public PlayListListFragment() {}

    public PlayListListFragment(int position, AbstractActivity mainActivity) {
        this.position = position;
        this.mainActivity = mainActivity;
        actionbar = mainActivity.getSupportActionBar();
    }

    /**
     * Constructor used by getInstance; the listener is handed to every PlayListAdapter that
     * initPlayList builds.
     */
    public PlayListListFragment(OnViewChangeListener viewChangeListener) {
        this.viewChangeListener = viewChangeListener;
    }
    public static PlayListListFragment getInstance(OnViewChangeListener viewChangeListener) {
        return new PlayListListFragment(viewChangeListener);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so a later onCreateView returns the
        // same layout instead of inflating again; its background comes from the shared Glob
        // bitmap.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_playlist, container, false);
            ImageView  frame = (ImageView) convertView.findViewById(R.id.playlisttheme);
            frame.setImageBitmap(Glob.backgroundBitmap);
        }
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // db is set only while the fragment is attached, and initPlayList below dereferences it,
        // so that call must come after this assignment.
        if (isAdded()) {
            db = AbstractActivity.mDataBase;
        }

        View convertView = getView();
        playerApplication = ((MusicPlayerApplication) getActivity().getApplicationContext());
        frameLayoutCreatePlaylist = (FrameLayout) convertView.findViewById(R.id.frameLayoutCreatePlaylist);
        recList = (ObservableRecyclerView) convertView.findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mainActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        recList.setScrollViewCallbacks(this);

        // Builds the first adapter here, before the fast scroller code below queries
        // adapter.getItemCount().
        initPlayList();


        // Registration can throw when a listener is already registered with the application; the
        // exception is only printed and setup continues.
        try {
            playerApplication.setSettingsChangedListener(this);
        } catch (AlreadyRegisteredForSettingsException e) {
            e.printStackTrace();
        }

        fab = (FloatingActionButton) convertView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreatePlaylistDialog(false);
            }
        });
        fab.show();
        fab.attachToRecyclerView(recList);
        FastScroller fastScroller = (FastScroller) convertView.findViewById(R.id.fastscroller);

        // Whether the fast scroller is attached or hidden is decided once, from the item count at
        // this point.
        if (adapter.getItemCount() != 0) {
            fastScroller.setRecyclerView(recList);
        } else {
            fastScroller.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Refreshes the list first so a playlist created in the dialog appears, then recolors the
        // FAB for the current theme.
        updatePlaylist();
        applyFABThemeColor();
        super.onResume();
    }

    public void updatePlaylist() {
        // The flag is cleared before rebuilding, so one update causes one rebuild; while the flag
        // is false, resuming keeps the existing adapter.
        if (Cms_MainActivity.mIsPlaylistUpdated) {
            Cms_MainActivity.mIsPlaylistUpdated = false;
            initPlayList();
        }
    }

    private void initPlayList() {
        // Fetches fresh rows and builds a new adapter each time instead of changing the old one.
        playlist = db.getAllPlaylist();
        lastAddedAndRecentPlayed();
        adapter = new PlayListAdapter(playlist, this, viewChangeListener);
        recList.setAdapter(adapter);
    }

    /**
     * Inserts the two built-in playlists at indices 0 and 1 and shifts the database rows down:
     * database rows [Rock, Jazz] become [LastAdded, RecentlyPlayed, Rock, Jazz]. A second call on
     * the same list would insert the pair again, so it runs once per fresh fetch.
     */
    public void lastAddedAndRecentPlayed() {
        playlist.add(0, db.getLastAddedSongsPlaylist());
        playlist.add(1, db.getRecentlyPlayedSongsPlaylist());

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long id) {

    }

    /**
     * Shows the new-playlist dialog. When isError is true, the name field is marked with the
     * name-required error; this is how an empty name re-prompts, by reopening this dialog.
     */
    private void openCreatePlaylistDialog(boolean isError) {
        LayoutInflater factory = LayoutInflater.from(getActivity());

        final View promptView = factory.inflate(R.layout.dialog_new_playlist, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        // Not cancelable, so the dialog closes only through its two buttons.
        alert.setCancelable(false);

        alert.setTitle(getResources().getString(R.string.lbl_new_playlist));
        alert.setView(promptView);

        final EditText edtPlaylistName = (EditText) promptView.findViewById(R.id.edtPlaylistName);

        if (isError) {
            edtPlaylistName.setError(getResources().getString(R.string.lbl_name_required));
        }

        final EditText edtPlaylistDescription = (EditText) promptView.findViewById(R.id.edtPlaylistDescription);
        edtPlaylistName.requestFocus();

        alert.setPositiveButton(getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newPlaylistName = edtPlaylistName.getText().toString();
                String newPlaylistDesc = edtPlaylistDescription.getText().toString();
                // An empty name skips creation and reopens the dialog with isError set.
                if (!newPlaylistName.isEmpty()) {
                    boolean isPlaylistExists = false;
                    // Case-insensitive match over the current rows, built-in playlists included:
                    // with "Rock" present, entering "rock" shows the exists toast and creates
                    // nothing.
                    for (Playlist playlistTmp : playlist) {
                        if (playlistTmp.getName().equalsIgnoreCase(newPlaylistName)) {
                            isPlaylistExists = true;
                        }
                    }
                    if (isPlaylistExists) {
                        Toast.makeText(getActivity(), "" + getActivity().getResources().getString(R.string.lbl_plst_exists), Toast.LENGTH_SHORT).show();
                        return;
                    } else {

                        // Only create the playlist when the name is not blank
                        if (newPlaylistName != null && newPlaylistName.trim().length() > 0) {

                            // Reached only for a name containing a non-blank character. A name
                            // like "   " passes the isEmpty check above but stops at the trim
                            // check, with no message shown.
                            dialog.dismiss();

                            // Checks the database as well as the in-memory rows before inserting;
                            // the same -1 argument goes to setPlaylist.
                            if (db != null && !db.isInPlaylist(newPlaylistName, -1)) {
                                // The insert result becomes the update flag. Calling onResume
                                // directly then runs updatePlaylist at once, so a successful
                                // insert rebuilds the list while the fragment stays on screen.
                                Cms_MainActivity.mIsPlaylistUpdated = db.setPlaylist(newPlaylistName, newPlaylistDesc, -1);
                                onResume();
                            }
                        }
                    }
                } else {
                    openCreatePlaylistDialog(true);
                }
            }
        });
        // Cancel does nothing beyond the dialog's own dismissal.
        alert.setNegativeButton(getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Scrolling up hides the FAB and scrolling down shows it, both animated; any other state
        // leaves it as it is.
        if (scrollState == ScrollState.UP) {
            fab.hide(true);
        } else if (scrollState == ScrollState.DOWN) {
            fab.show(true);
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

    /**
     * Sets the white playlist-add icon, then colors the button. A theme color of -1 from the
     * application means none is set, so the default_theme_color resource is used for the normal
     * and pressed states; the ripple is white either way.
     */
    private void applyFABThemeColor() {
        fab.setImageDrawable(AppUtils.getTintedDrawable(getActivity().getResources(), R.drawable.ic_playlist_add_white_24dp, R.color.white));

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
    public void onDestroy() {
        super.onDestroy();
        // The adapter is detached before the references are dropped, so the recycler view lets go
        // of it. The assignments below then drop this fragment's references to the activity,
        // listener, database and views.
        if (recList != null) {
            recList.setAdapter(null);
        }
        recList = null;
        mainActivity = null;
        adapter = null;
        viewChangeListener = null;
        db = null;
        if (playlist != null)
            playlist.clear();
        playlist = null;
        playerApplication = null;
        convertView = null;
        // fab is still null if onActivityCreated never ran, hence the check.
        if (fab != null) {
            fab.setOnClickListener(null);
            fab.setImageDrawable(null);
        }
        fab = null;

    }
}
