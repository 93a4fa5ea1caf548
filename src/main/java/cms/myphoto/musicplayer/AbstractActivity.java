package cms.myphoto.musicplayer;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cms.myphoto.musicplayer.database.Database;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.fragment.VideoListFragment;
import cms.myphoto.musicplayer.listener.AlreadyRegisteredForSettingsException;
import cms.myphoto.musicplayer.listener.InvalidSettingsRegistrationException;
import cms.myphoto.musicplayer.listener.NavigationDrawerUpdateArtwork;
import cms.myphoto.musicplayer.listener.OnPlayerStateChangeListener;
import cms.myphoto.musicplayer.listener.OnSettingsChangedListener;
import cms.myphoto.musicplayer.navigationdrawer.NavigationDrawerAdapter;
import cms.myphoto.musicplayer.navigationdrawer.NavigationDrawerCallbacks;
import cms.myphoto.musicplayer.navigationdrawer.NavigationItem;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.search.SearchActivity;
import cms.myphoto.musicplayer.search.SearchDetailActivity;
import cms.myphoto.musicplayer.service.MusicService;
import cms.myphoto.musicplayer.slidinguppanel.SlidingUpPanelLayout;
import cms.myphoto.musicplayer.util.AppUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The shell of every screen: a toolbar (a left button, hidden until a screen uses it, and the
 * title), the screen's own layout as the main child of the sliding player panel, and the
 * navigation drawer. The drawer opens only on screens that implement NavigationDrawerCallbacks;
 * its rows are NavigationMenuItems from position 1 on, under the artwork header.
 */
public abstract class AbstractActivity extends AppCompatActivity implements View.OnClickListener,
	OnPlayerStateChangeListener, NavigationDrawerUpdateArtwork, SlidingUpPanelLayout.PanelSlideListener {

	/**
	 * The app's database, created and opened by the first screen, then kept for the whole process.
	 */
	public static Database mDataBase;

	private Toolbar mToolbar;
	private RelativeLayout mRlLayoutToolBar;
	private TextView mTxtActionBarTitle;
	private DrawerLayout mDrawerLayout;
	private RecyclerView mRecyclerViewDrawer;
	private NavigationDrawerAdapter mNavigationDrawerAdapter;
	private SlidingUpPanelLayout mSlidingUpPanelLayout;
	private View mDragView;
	private ImageView mImgPanelArt;
	private ImageView mImgPlayerArt;
	private TextView mTxtPanelTitle;
	private TextView mTxtPanelArtist;
	private ImageButton mBtnPanelPlayPause;
	private ImageButton mBtnPlayPause;

	/**
	 * Recolours the toolbar when the theme colour is changed in the settings. A separate object,
	 * so that screens can still register themselves for settings changes.
	 */
	private final OnSettingsChangedListener mThemeChangedListener = new OnSettingsChangedListener() {
		@Override
		public void settingsChanged(String action) {
			if ("in.idroid.player.THEME_CHANGED".equals(action)) {
				applyThemeColor();
			}
		}
	};

	/**
	 * Sets up the shell and puts the screen's layout into it.
	 *
	 * @param layoutResId the screen's own layout
	 * @param title       the toolbar title
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutResId, String title) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abstract);

		if (mDataBase == null) {
			mDataBase = new Database(getApplicationContext());
			mDataBase.open();
		}
		loadBackgroundImage();

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		mRlLayoutToolBar = (RelativeLayout) mToolbar.findViewById(R.id.rlLayoutToolBar);
		mTxtActionBarTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
		mTxtActionBarTitle.setText(title);
		applyThemeColor();
		try {
			((MusicPlayerApplication) getApplication()).setSettingsChangedListener(mThemeChangedListener);
		}
		catch (AlreadyRegisteredForSettingsException e) {
			e.printStackTrace();
		}

		mSlidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.slidingLayout);
		ViewGroup layoutContainer = (ViewGroup) findViewById(R.id.layoutContainer);
		getLayoutInflater().inflate(layoutResId, layoutContainer, true);

		View panel = mSlidingUpPanelLayout.findViewById(R.id.panelPlayer);
		mDragView = panel.findViewById(R.id.dragView);
		mImgPanelArt = (ImageView) panel.findViewById(R.id.imgPanelArt);
		mImgPlayerArt = (ImageView) panel.findViewById(R.id.imgPlayerArt);
		mTxtPanelTitle = (TextView) panel.findViewById(R.id.txtPanelTitle);
		mTxtPanelArtist = (TextView) panel.findViewById(R.id.txtPanelArtist);
		mBtnPanelPlayPause = (ImageButton) panel.findViewById(R.id.btnPanelPlayPause);
		mBtnPlayPause = (ImageButton) panel.findViewById(R.id.btnPlayPause);
		mBtnPanelPlayPause.setOnClickListener(this);
		mBtnPlayPause.setOnClickListener(this);
		panel.findViewById(R.id.btnPrevious).setOnClickListener(this);
		panel.findViewById(R.id.btnNext).setOnClickListener(this);

		mSlidingUpPanelLayout.setDragView(mDragView);
		mSlidingUpPanelLayout.addPanelSlideListener(this);
		// Nothing plays yet: the panel shows once the player reports Playing or Paused.
		mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

		initNavigationDrawer();
	}

	/**
	 * Takes the background picture chosen in the settings, once per process.
	 */
	private void loadBackgroundImage() {
		if (Glob.backgroundBitmap == null) {
			String path = mDataBase.getPath();
			if (path != null && new File(path).exists()) {
				Glob.backgroundBitmap = BitmapFactory.decodeFile(path);
			}
		}
	}

	private void initNavigationDrawer() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		mRecyclerViewDrawer = (RecyclerView) findViewById(R.id.drawerList);
		if (!(this instanceof NavigationDrawerCallbacks)) {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			return;
		}

		// In the order of NavigationMenuItems, from LIBRARY on.
		List<NavigationItem> navigationItems = new ArrayList<NavigationItem>();
		navigationItems.add(new NavigationItem(getString(R.string.lbl_library),
			AppUtils.getTintedDrawable(getResources(), R.drawable.ic_music_note_grey, R.color.text_secondary)));
		navigationItems.add(new NavigationItem(getString(R.string.lbl_folder),
			AppUtils.getTintedDrawable(getResources(), R.drawable.ic_folder_black_24dp, R.color.text_secondary)));
		navigationItems.add(new NavigationItem(getString(R.string.lbl_settings),
			AppUtils.getTintedDrawable(getResources(), R.drawable.ic_settings_white_24dp, R.color.text_secondary)));

		Song currentSong = Player.musicService != null ? Player.musicService.getCurrentSong() : null;
		mNavigationDrawerAdapter = new NavigationDrawerAdapter(R.drawable.ic_music_note_grey,
			navigationItems, this, currentSong != null ? currentSong.getAlbumArtUri() : null);
		mNavigationDrawerAdapter.setNavigationDrawerCallbacks(new NavigationDrawerCallbacks() {
			@Override
			public void onNavigationDrawerItemSelected(int position) {
				mDrawerLayout.closeDrawers();
				((NavigationDrawerCallbacks) AbstractActivity.this).onNavigationDrawerItemSelected(position);
			}
		});
		mRecyclerViewDrawer.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerViewDrawer.setAdapter(mNavigationDrawerAdapter);

		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
			R.string.lbl_open_drawer, R.string.lbl_close_drawer);
		mDrawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();
	}

	/**
	 * Colours the toolbar (and from API 21 the status bar) with the chosen theme; -1 means none
	 * was chosen.
	 */
	private void applyThemeColor() {
		MusicPlayerApplication playerApplication = (MusicPlayerApplication) getApplication();
		int themeColor = playerApplication.getThemeColor();
		mToolbar.setBackgroundColor(themeColor != -1 ? themeColor
			: getResources().getColor(R.color.default_theme_color));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && playerApplication.getStatusColor() != -1) {
			getWindow().setStatusBarColor(playerApplication.getStatusColor());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The service reports to one listener: the screen in front.
		if (Player.musicService != null) {
			Player.musicService.setPlayerStateChangeListener(this);
			Song currentSong = Player.musicService.getCurrentSong();
			if (currentSong != null) {
				onPlayerStateChange(Player.musicService.serviceState, currentSong);
			}
		}
	}

	public Toolbar getToolbar() {
		return mToolbar;
	}

	public RelativeLayout getRlLayoutToolBar() {
		return mRlLayoutToolBar;
	}

	public TextView getTxtActionBarTitle() {
		return mTxtActionBarTitle;
	}

	public SlidingUpPanelLayout getSlidingUpPanelLayout() {
		return mSlidingUpPanelLayout;
	}

	/**
	 * The collapsed bar of the player panel, hidden until something plays.
	 */
	public View getDragView() {
		return mDragView;
	}

	/**
	 * Shows the back button in the toolbar; a tap closes the screen.
	 */
	protected void showBackButton() {
		Button backButton = (Button) mRlLayoutToolBar.findViewById(R.id.headerLeftBtn);
		backButton.setCompoundDrawablesWithIntrinsicBounds(
			AppUtils.getDrawableResource(R.drawable.ic_action_back), null, null, null);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		backButton.bringToFront();
	}

	public MusicPlayerApplication getPlayerApplication() {
		return (MusicPlayerApplication) getApplication();
	}

	public int getActionBarHeight() {
		TypedValue typedValue = new TypedValue();
		if (getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
			return TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
		}
		return 0;
	}

	/**
	 * @param isSearchEnabled true to offer the library search in the toolbar
	 */
	public boolean onCreateOptionsMenu(Menu menu, boolean isSearchEnabled) {
		if (isSearchEnabled) {
			getMenuInflater().inflate(R.menu.menu_search, menu);
		}
		return true;
	}

	/**
	 * The search finds videos when the library's video page is shown, songs otherwise.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_search) {
			startActivity(new Intent(this, isVideoPageShown() ? SearchDetailActivity.class : SearchActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private boolean isVideoPageShown() {
		View pager = findViewById(R.id.pager);
		if (!(pager instanceof ViewPager)) {
			return false;
		}
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>".
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
			"android:switcher:" + R.id.pager + ":" + ((ViewPager) pager).getCurrentItem());
		return fragment instanceof VideoListFragment;
	}

	/**
	 * The toolbar's back button (see showBackButton) and the player panel's buttons.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.headerLeftBtn) {
			finish();
			return;
		}
		if (Player.musicService == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.btnPanelPlayPause:
			case R.id.btnPlayPause:
				Player.musicService.pausePlayer();
				break;
			case R.id.btnPrevious:
				Player.musicService.playPrevious();
				break;
			case R.id.btnNext:
				Player.musicService.playNext();
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the song and the play/pause state in the player panel; Playing or Paused reveals the
	 * panel, collapsed.
	 */
	@Override
	public void onPlayerStateChange(MusicService.PlayerState state, Song song) {
		if (mDragView == null) {
			return;
		}
		if (song != null) {
			mTxtPanelTitle.setText(song.getTitle());
			mTxtPanelArtist.setText(song.getArtist());
			showArtwork(song.getAlbumArtUri(), mImgPanelArt);
			showArtwork(song.getAlbumArtUri(), mImgPlayerArt);
			onDrawerUpdateArtwork(song.getAlbumArtUri());
		}
		int playPauseIcon = state == MusicService.PlayerState.Playing
			? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play;
		mBtnPanelPlayPause.setImageResource(playPauseIcon);
		mBtnPlayPause.setImageResource(playPauseIcon);

		if (state == MusicService.PlayerState.Playing || state == MusicService.PlayerState.Paused) {
			mDragView.setVisibility(View.VISIBLE);
			if (mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
				mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
		}
	}

	private void showArtwork(Uri artworkUri, ImageView imageView) {
		if (artworkUri != null) {
			Glide.with(MusicPlayerApplication.getContext())
				.load(artworkUri)
				.placeholder(R.drawable.ic_music_note_grey)
				.into(imageView);
		}
		else {
			Glide.clear(imageView);
			imageView.setImageResource(R.drawable.ic_music_note_grey);
		}
	}

	/**
	 * Shows the playing song's artwork in the drawer header.
	 */
	@Override
	public void onDrawerUpdateArtwork(Uri uri) {
		if (mNavigationDrawerAdapter != null) {
			mNavigationDrawerAdapter.updateDrawerArtwork(uri);
			mNavigationDrawerAdapter.notifyItemChanged(0);
		}
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
	}

	@Override
	public void onPanelCollapsed(View panel) {
		mBtnPanelPlayPause.setVisibility(View.VISIBLE);
	}

	/**
	 * Expanded, the play/pause button sits with previous and next under the artwork.
	 */
	@Override
	public void onPanelExpanded(View panel) {
		mBtnPanelPlayPause.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPanelAnchored(View panel) {
		mBtnPanelPlayPause.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPanelHidden(View panel) {
	}

	@Override
	protected void onDestroy() {
		try {
			((MusicPlayerApplication) getApplication()).removeSettingsChangedListener(mThemeChangedListener);
		}
		catch (InvalidSettingsRegistrationException e) {
			e.printStackTrace();
		}
		if (mSlidingUpPanelLayout != null) {
			mSlidingUpPanelLayout.removePanelSlideListener(this);
		}
		if (mRecyclerViewDrawer != null) {
			mRecyclerViewDrawer.setAdapter(null);
		}
		if (mNavigationDrawerAdapter != null) {
			mNavigationDrawerAdapter.onDestroy();
			mNavigationDrawerAdapter = null;
		}
		super.onDestroy();
	}
}
