/*
 * Shows the folders directly under the external storage root that hold audio rows in the media
 * store, and lets back navigation climb toward that root. onCreate lists the root's entries
 * through AudioFilter, keeps each one whose getAudioFileCount is nonzero, and hands the names, the
 * current folder and the title view to FolderAdapter. onBackPressed first collapses an expanded
 * player panel; otherwise it finishes at the root, or moves file to its parent, refills folderList
 * in place with the same filter and count steps, and notifies the adapter. A Playing or Paused
 * player state reveals the sliding player bar.
 */
package cms.myphoto.musicplayer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.folder.AudioFilter;
import cms.myphoto.musicplayer.folder.FolderAdapter;
import cms.myphoto.musicplayer.indexablerecyclerview.FastScroller;
import cms.myphoto.musicplayer.listener.OnPlayerStateChangeListener;
import cms.myphoto.musicplayer.listener.OnViewChangeListener;
import cms.myphoto.musicplayer.navigationdrawer.NavigationDrawerCallbacks;
import cms.myphoto.musicplayer.navigationdrawer.settings.SettingsActivity;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.service.MusicService;
import cms.myphoto.musicplayer.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderActivity extends AbstractActivity implements NavigationDrawerCallbacks,
		SlidingUpPanelLayout.PanelSlideListener, View.OnClickListener, OnPlayerStateChangeListener,
		FolderAdapter.Screen {

	private RecyclerView recList;

	private FolderAdapter adapter;
	private MusicPlayerApplication playerApplication;

	private Button backButton;

	private OnViewChangeListener viewChangeListener;

	private LinearLayout linearLayoutMain;

	/**
	 * Names only, not paths, of the entries of file that have audio; filled in onCreate and
	 * cleared and refilled in onBackPressed.
	 */
	private List<String> folderList;

	/**
	 * Absolute path of the external storage root; onBackPressed finishes the screen when the
	 * current path equals it.
	 */
	String root_sd;
	/**
	 * Folder currently listed: it starts at the root, moves to its parent on each back press, and
	 * is handed to the adapter through setFile.
	 */
	private File file;

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The three-argument AbstractActivity overload takes the layout and an empty title, which
		// is why the missing-super-call lint check is suppressed above.
		super.onCreate(savedInstanceState, R.layout.fragment_artist_view, "");

		playerApplication = (MusicPlayerApplication) getApplicationContext();
		linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
		initActionBar();
		// Registering here is what routes playback changes to onPlayerStateChange below.
		Player.musicService.setPlayerStateChangeListener(this);
		// The panel starts hidden; setSlidingPlayerLayout moves it to collapsed once playback is
		// Playing or Paused.
		getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

		recList = (RecyclerView) findViewById(R.id.cardList);
		recList.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		recList.setLayoutManager(llm);
		folderList = new ArrayList<String>();
		root_sd = Environment.getExternalStorageDirectory().getAbsolutePath();
		file = new File(root_sd);
		// Ellipsizing at the start keeps the end of a long path visible, so the deepest folder
		// names stay readable.
		getTxtActionBarTitle().setEllipsize(TextUtils.TruncateAt.START);

		getTxtActionBarTitle().setText(file.getAbsolutePath());
		// A null listing, as from an unreadable folder, would break the loop, so it is replaced
		// with an empty array below.
		File[] list = file.listFiles(new AudioFilter());
		// An unreadable storage (null listing) leaves the list empty.
		if (list == null)
			list = new File[0];
		Log.i("Size of list ", "" + list.length);
		// keep only folders that contain at least one audio file known to the media store
		for (int i = 0; i < list.length; i++) {
			String name = list[i].getName();

			// One media store query per entry, so listing time grows with the number of entries.
			int count = getAudioFileCount(list[i].getAbsolutePath());
			Log.i("Count : " + count, list[i].getAbsolutePath());
			if (count != 0)
				folderList.add(name);

		}

		adapter = new FolderAdapter(this, viewChangeListener, folderList, file, getTxtActionBarTitle());
		recList.setAdapter(adapter);
		FastScroller fastScroller = (FastScroller) this
				.findViewById(R.id.fastscroller);

		// Connect RecyclerView to scrollBar
		if (adapter.getItemCount() != 0)
			fastScroller.setRecyclerView(recList);
		else
			fastScroller.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("NewApi")
	private void initActionBar() {
		backButton = (Button) getRlLayoutToolBar().findViewById(
				R.id.headerLeftBtn);
		Drawable imgBack;
		// The two-argument getDrawable with a theme exists only from API 21; older devices use the
		// one-argument form.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			imgBack = getResources().getDrawable(R.drawable.ic_action_back);
		} else {
			imgBack = getResources().getDrawable(R.drawable.ic_action_back,
					null);
		}
		backButton.setCompoundDrawablesWithIntrinsicBounds(imgBack, null, null,
				null);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		// Brought to the front so the button stays above the other toolbar children and receives
		// touches.
		backButton.bringToFront();

	}

	/**
	 * Counts media-store audio rows of the file dirPath or under the folder dirPath, so tracks in
	 * nested subfolders count too, but not those of a sibling whose name starts with its name.
	 */
	public int getAudioFileCount(String dirPath) {
		String[] projection = { MediaStore.Audio.Media.DATA };
		// A folder gets "/%" so LIKE matches every row beneath it: "/sdcard/Music" becomes
		// "/sdcard/Music/%", matching "/sdcard/Music/a/b.mp3" but not "/sdcard/Music2/c.mp3". A
		// plain file is matched by its own path.
		String[] selectionArgs = { new File(dirPath).isDirectory() ? dirPath + "/%" : dirPath, };
		String selection = MediaStore.Audio.Media.DATA + " like ?";
		Cursor cursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
				selection, selectionArgs, null);

		int count = cursor.getCount();

		cursor.close();
		return count;

	}

	@Override
	public void onBackPressed() {
		String currentPath, parentPath;

		try {
			// An expanded player panel consumes the back press by collapsing, without changing
			// folders.
			if (getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
				getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			} else {
				parentPath = file.getParent();
				currentPath = file.getPath();
				// At the root, back resets the folder and closes the screen.
				if (currentPath.contentEquals(root_sd)) {
					file = new File(root_sd);
					adapter.setFile(file);
					finish();
				} else if (parentPath != null) {

					// Reached only when the folder is not the root and has a parent; a folder
					// without a parent leaves back doing nothing.
					file = new File(parentPath);
					getTxtActionBarTitle().setText(file.getAbsolutePath());
					adapter.setFile(file);
					File[] list = file.listFiles(new AudioFilter());
					if (list == null)
						list = new File[0];
					// The list is cleared in place, not replaced, before the same filter and count
					// steps as onCreate refill it.
					folderList.clear();

					for (int i = 0; i < list.length; i++) {
						String name = list[i].getName();
						int count = getAudioFileCount(list[i].getAbsolutePath());
						Log.i("Count : " + count, list[i].getAbsolutePath());
						if (count != 0)
							folderList.add(name);
					}
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			// Any failure during navigation is printed and the back press is dropped.
			e.printStackTrace();
		}
	}

	@Override
	public FragmentActivity getActivity() {
		return this;
	}

	/**
	 * @return the file
	 */
	public File getFile() {
		return file;
	}

	/**
	 * @param file
	 *            the file to set
	 */
	public void setFile(File file) {
		this.file = file;
	}

	@Override
	public void onPlayerStateChange(MusicService.PlayerState state, Song song) {
		// The isFinishing guard keeps a closing screen from touching its layout, while the base
		// class is still told of every state.
		if (!isFinishing())
			if (state == MusicService.PlayerState.Playing || state == MusicService.PlayerState.Paused) {
				setSlidingPlayerLayout();
			}
		super.onPlayerStateChange(state, song);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The toolbar back button goes through onBackPressed, so it climbs one folder rather than
		// closing the screen.
		case R.id.headerLeftBtn:
			this.onBackPressed();
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// position indexes the NavigationMenuItems enum directly, so the drawer order must match
		// the enum order; a larger position throws ArrayIndexOutOfBoundsException.
		switch (NavigationMenuItems.values()[position]) {

		case LIBRARY: {
			finish();
		}
			break;
		case SETTINGS: {
			Intent intentSettings = new Intent(this,
					SettingsActivity.class);
			// Settings is started in a new task and this screen then closes.
			intentSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentSettings);
			finish();
		}
			break;
		default:
			break;
		}
	}

	public void setSlidingPlayerLayout() {

		getDragView().setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayoutMain
				.getLayoutParams();
		// Bottom margin of 65dp in pixels, rounded: at density 2.0 it is 65 × 2 + 0.5 = 130.5,
		// cast to 130; at 1.5 it is 97.5 + 0.5 = 98.
		layoutParams.setMargins(0, 0, 0, (int) (65 * getResources()
				.getDisplayMetrics().density + 0.5f));
		linearLayoutMain.setLayoutParams(layoutParams);
		// Only a hidden panel is raised to collapsed, so an expanded panel stays as it is.
		if (getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN)
			getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
	}

	@Override
	public MusicPlayerApplication getPlayerApplication() {
		return playerApplication;
	}

	@Override
	protected void onDestroy() {
		// Detaching the adapter and dropping the view references happens before the base class is
		// destroyed.
		if (recList != null) {
			recList.setAdapter(null);
		}
		recList = null;
		adapter = null;
		file = null;
		playerApplication = null;
		if (backButton != null)
			backButton.setOnClickListener(null);
		backButton = null;
		linearLayoutMain = null;
		super.onDestroy();
	}
}
