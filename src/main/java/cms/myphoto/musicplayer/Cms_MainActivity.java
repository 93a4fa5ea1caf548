/*
 * Home screen of the music player. It asks for storage permission and scans songs in the
 * background once read access is granted. When the scan finishes it builds the tab pager, and it
 * plays any file the launching intent pointed at. The pager field stays null until the scan task's
 * onPostExecute runs, so back handling, the current-fragment lookup and the ad callbacks check it
 * before use. Two interstitials gate the Folders and Settings navigation: int fields record which
 * target was asked for, so the ad's close callback can go there, and each closed ad is reloaded.
 * Player state events reveal the mini-player panel, while a broadcast receiver and a settings
 * listener trigger rescans and tab recolouring.
 */
package cms.myphoto.musicplayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cms.myphoto.musicplayer.Ads.Cms_Const;
import cms.myphoto.musicplayer.adapters.PagerTabAdapter;
import cms.myphoto.musicplayer.adapters.artist.ArtistFragment;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.enums.HomeMenuItems;
import cms.myphoto.musicplayer.fragment.AlbumFragment;
import cms.myphoto.musicplayer.fragment.GenreFragment;
import cms.myphoto.musicplayer.fragment.NewFolderFragment;
import cms.myphoto.musicplayer.fragment.PlayListFragment;
import cms.myphoto.musicplayer.fragment.SongListFragment;
import cms.myphoto.musicplayer.fragment.VideoListFragment;
import cms.myphoto.musicplayer.listener.AlreadyRegisteredForSettingsException;
import cms.myphoto.musicplayer.listener.InvalidSettingsRegistrationException;
import cms.myphoto.musicplayer.listener.OnPlayerStateChangeListener;
import cms.myphoto.musicplayer.listener.OnSettingsChangedListener;
import cms.myphoto.musicplayer.navigationdrawer.NavigationDrawerCallbacks;
import cms.myphoto.musicplayer.navigationdrawer.settings.SettingsActivity;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.service.MusicService;
import cms.myphoto.musicplayer.slidinguppanel.SlidingUpPanelLayout;
import cms.myphoto.musicplayer.slidingview.SlidingTabLayout;
import cms.myphoto.musicplayer.slidingview.SlidingTabStrip;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Cms_MainActivity extends AbstractActivity implements
	NavigationDrawerCallbacks,
	SlidingUpPanelLayout.PanelSlideListener,
	View.OnClickListener, OnPlayerStateChangeListener,
	ViewPager.OnPageChangeListener, OnSettingsChangedListener {

	private static final String TAG = Cms_MainActivity.class.getSimpleName();

	private SlidingTabLayout mSlidingTabLayout;

	/**
	 * Tab titles from the tabs string array, handed to PagerTabAdapter after each scan and cleared
	 * in onDestroy.
	 */
	private String[] mStrArrTabs;
	private MusicPlayerApplication mPlayerApplication;
	private boolean mIsPermissionRequested = false;

	/**
	 * Assigned only in ScanSongTask.onPostExecute, so it is null until the first scan finishes;
	 * getCurrentFragment, the ad callbacks and the drawer handler check it for null.
	 */
	private ViewPager pager;
	private InterstitialAd interstitialAd;
	private LinearLayout mLinearLayoutMain;

	private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
	public static boolean mIsPlaylistUpdated = false;
	/**
	 * Data URI of the launching intent, held until the song list exists so it can be played then.
	 */
	private Uri mData;
	/**
	 * Chooses what follows when the Google interstitial closes: 0 opens the Folders tab, 1 (drawer
	 * Settings item) and 2 (toolbar button) open SettingsActivity; as an int field it starts at 0.
	 */
	private int admob_ad;
	int fbad_id;

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		mData = getIntent().getData();

		// The base class's three-argument overload takes the layout and the title in place of
		// super.onCreate(Bundle), hence the MissingSuperCall suppression.
		super.onCreate(savedInstanceState, R.layout.activity_home, getString(R.string.lbl_library));
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// initActionBar looks up the toolbar through the base class, so it runs after
		// super.onCreate.
		initActionBar();

		mPlayerApplication = (MusicPlayerApplication) this.getApplicationContext();

		mLinearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabs);

		mSlidingTabLayout.setTextColor(
			getResources().getColor(R.color.tab_strip_main_unselected_font_color));

		mSlidingTabLayout.setOnPageChangeListener(this);


		// Player is set up before the permission request below, which may start a scan that fills
		// Player.songs.
		Player.initialize(this);

		mStrArrTabs = getResources().getStringArray(R.array.tabs);

		// The mini-player starts hidden; setSlidingPlayerLayout collapses it into view once a song
		// plays or pauses.
		getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

		try {
			// If a settings listener is already registered, the exception is only printed and
			// onCreate carries on.
			mPlayerApplication.setSettingsChangedListener(this);
		}
		catch (AlreadyRegisteredForSettingsException e) {
			e.printStackTrace();
		}

		//Broacast receiver for scanning songs
		MusicPlayerApplication.getContext().registerReceiver(
			mScanSongsReceiver,
			new IntentFilter("in.idroid.player.RESCAN_SONGS"));

		if(!mIsPermissionRequested) {
			mIsPermissionRequested = true;
			requestStoragePermissions();
		}

		// The Facebook interstitial object is created either way, but it is loaded and given a
		// listener only when Cms_Const.is_Ads_Active is true.
		interstitialAd = new InterstitialAd(this, Cms_Const.FACEBOOK_INTERSTITIAL_2);
		if (Cms_Const.is_Ads_Active) {
			interstitialAd.loadAd();
			try {
				interstitialAd.setAdListener(new InterstitialAdListener() {
					@Override
					public void onInterstitialDisplayed(Ad ad) {

					}

					@Override
					public void onInterstitialDismissed(Ad ad) {
						// fbad_id is set to 0 only by the folder drawer item, so dismissing this
						// ad continues to the Folders page. The ad is then reloaded so the next tap
						// can show it again.
						if (fbad_id == 0 && pager != null)
							pager.setCurrentItem(HomeMenuItems.FOLDER.ordinal());
						interstitialAd.loadAd();
					}

					@Override
					public void onError(Ad ad, AdError adError) {

					}

					@Override
					public void onAdLoaded(Ad ad) {

					}

					@Override
					public void onAdClicked(Ad ad) {

					}

					@Override
					public void onLoggingImpression(Ad ad) {

					}
				});
			} catch (Exception e) {
			}
		}


		// The Google interstitial follows the same pattern: its unit id, listener and first
		// request are set only when ads are active.
		mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		// set the ad unit ID
		if (Cms_Const.is_Ads_Active) {
			try {


				mInterstitialAd.setAdUnitId(Cms_Const.ADMOB_INTERSTITIAL_1);

				// Create ad listener
				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
					}

					@Override
					public void onAdClosed() {
						// admob_ad holds the value set just before show(), so the close handler
						// continues to the Folders tab or SettingsActivity as requested.
						if (admob_ad == 0 && pager != null)
							pager.setCurrentItem(HomeMenuItems.FOLDER.ordinal());
						else if (admob_ad == 1)
							startActivity(new Intent(Cms_MainActivity.this, SettingsActivity.class));
						else if (admob_ad == 2)
							startActivity(new Intent(Cms_MainActivity.this, SettingsActivity.class));
						// Reloading on close lets the next Folders or Settings tap show an ad
						// again; until that load completes, isLoaded is false and taps go straight
						// to their target.
						requestNewInterstitial();
					}
				});

				requestNewInterstitial();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Request new Ad for Interstitial ad.
	 */

	private void requestNewInterstitial() {
		// Each call builds a new request and starts a load; the outcome arrives through the
		// listener set in onCreate and is checked later with isLoaded.
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
			.build();

		mInterstitialAd.loadAd(adRequest);
	}
	private void scanSongs() {
		// An AsyncTask instance can be executed only once, so every scan, including rescans from
		// the receiver, creates a new one.
		new ScanSongTask().execute();
	}

	/**
	 * Collects just the storage permissions not yet granted; if none are missing the scan starts
	 * at once, otherwise the system dialog is shown and onRequestPermissionsResult decides.
	 */
	private void requestStoragePermissions() {
		String readExternalStorage = Manifest.permission.READ_EXTERNAL_STORAGE;
		String writeExternalStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;

		int hasReadStoragePermission = ContextCompat
			.checkSelfPermission(this, readExternalStorage);

		int hasWriteStoragePermission = ContextCompat
			.checkSelfPermission(this, writeExternalStorage);

		List<String> permissions = new ArrayList<String>();

		if( hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
			permissions.add(readExternalStorage);
		}
		if( hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
			permissions.add(writeExternalStorage);
		}

		if(permissions.isEmpty()) {
			scanSongs();
		}
		else {
			ActivityCompat
				.requestPermissions(this,
					permissions.toArray(new String[permissions.size()]),
					1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only read access gates the scan: with read granted and write denied songs are still
		// scanned, and with read denied the pager stays unbuilt until a later scan runs.
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
			== PackageManager.PERMISSION_GRANTED) {
			scanSongs();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MusicPlayerApplication.setNavigationDrawerSelectedItemPref(1);
		applySlidingTabThemeColor();
	}

	private void applySlidingTabThemeColor() {
		// -1 means no theme colour has been chosen, so the default theme colour resource is used.
		if(mPlayerApplication.getThemeColor() != -1) {
			mSlidingTabLayout
				.setBackgroundColor(mPlayerApplication.getThemeColor());
		}
		else {
			mSlidingTabLayout.setBackgroundColor(
				getResources().getColor(R.color.default_theme_color));
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.headerLeftBtn:


				// A ready Google interstitial is shown with admob_ad = 2 so onAdClosed opens
				// Settings; otherwise Settings opens now and a StartApp ad is shown.
				if (mInterstitialAd.isLoaded()) {
					admob_ad = 2;
					mInterstitialAd.show();
				} else {
					startActivity(new Intent(this, SettingsActivity.class));
					StartAppAd.showAd(this);
				}
				break;
			default:
				// Every other click goes to the base class's handler.
				super.onClick(v);
				break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Player.startMusicService(this.getApplicationContext());
	}

	@Override
	public void onPlayerStateChange(MusicService.PlayerState state, Song song) {
		// The isFinishing check keeps late callbacks from resizing a closing activity; only
		// Playing and Paused reveal the panel, and every state is still passed to the base class.
		if(!isFinishing() &&
			(state == MusicService.PlayerState.Playing || state == MusicService.PlayerState.Paused)) {
			setSlidingPlayerLayout();
		}
		super.onPlayerStateChange(state, song);
	}

	//Broadcast receiver to scan songs

	BroadcastReceiver mScanSongsReceiver = new RescanSongsReceiver();

	//async task to scan songs
	class ScanSongTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Runs off the main thread, and the scanned list also becomes the now-playing
				// list; an exception is only printed, so onPostExecute still builds the pager.
				Player.songs
					.scanSongs(Cms_MainActivity.this, "external", mDataBase);
				Player.nowPlayingList = Player.songs.songs;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {

				// The music service may still be null here, so the state listener is set only when
				// it exists.
				if (Player.musicService != null) {
					Player.musicService.setPlayerStateChangeListener(Cms_MainActivity.this);
				}

				// A new adapter is attached after every scan, including rescans triggered by the
				// receiver.
				PagerTabAdapter pagerTabAdapter = new PagerTabAdapter(
					getSupportFragmentManager(), mStrArrTabs, Cms_MainActivity.this);

				pager = (ViewPager) findViewById(R.id.pager);

				pager.setAdapter(pagerTabAdapter);

				mSlidingTabLayout.setViewPager(pager);

				// mData is cleared after playing so a later rescan does not start the same file
				// again.
				if (mData != null) {
					Log.i("Intent Path", mData.getPath());
					Player.musicService.playSong(mData.getPath());
					mData = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back order: collapse an expanded player panel, finish if there is no current page, pop
		// an album's inner back stack, finish on the list tabs, and on the folder tab finish only
		// when NewFolderFragment.onBackPressed returns true. A page without a view, or of another
		// type, makes back do nothing.
		Fragment fragment = getCurrentFragment();
		if(getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		}
		else if(fragment == null) {
			finish();
		}
		else if(fragment.getView() != null){
			if(fragment instanceof AlbumFragment
				&& fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
				fragment.getChildFragmentManager().popBackStack();
			}
			else if(fragment instanceof AlbumFragment
				|| fragment instanceof ArtistFragment
				|| fragment instanceof GenreFragment
				|| fragment instanceof SongListFragment
				|| fragment instanceof PlayListFragment
				|| fragment instanceof VideoListFragment) {
				finish();
			}
			else if(fragment instanceof NewFolderFragment) {
				NewFolderFragment folderFragment = (NewFolderFragment) fragment;
				if(folderFragment.onBackPressed()) {
					finish();
				}
			}
		}
	}

	private Fragment getCurrentFragment() {
		// Finds the page by the tag form android:switcher:<pager id>:<position> used by
		// FragmentPagerAdapter; it is null before the pager exists or when that page has not been
		// created.
		return pager == null ? null : getSupportFragmentManager()
			.findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager
				.getCurrentItem());
	}

	/**
	 * Sets sliding panel layout for displaying music player
	 */

	@SuppressLint("WrongConstant")
	public void setSlidingPlayerLayout() {
		getDragView().setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLinearLayoutMain.getLayoutParams();
		final float scale = getResources().getDisplayMetrics().density;

		// Leaves room for the collapsed player: 65dp in pixels, rounded. At density 2.0 that is
		// (int)(130 + 0.5) = 130px; at 1.5 it is (int)(97.5 + 0.5) = 98px.
		layoutParams.setMargins(0, 0, 0, (int) (65 * scale + 0.5f));
		mLinearLayoutMain.setLayoutParams(layoutParams);

		// Only a hidden panel is collapsed, so an expanded player stays expanded on later state
		// changes.
		if(getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
			getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// The label whose index equals the selected position turns white and the rest get the
		// unselected colour. Children are cast to SlidingTabStrip and TextView, so the tab layout
		// must hold only those.
		for(int i=0; i < mSlidingTabLayout.getChildCount();i++) {
			SlidingTabStrip slidingTabStrip = (SlidingTabStrip) mSlidingTabLayout.getChildAt(i);
			for(int j=0; j < slidingTabStrip.getChildCount();j++) {
				TextView tv = (TextView) (slidingTabStrip.getChildAt(j));
				if(j == position) {
					tv.setTextColor(getResources().getColor(R.color.white));
				}
				else {
					tv.setTextColor(getResources().getColor(R.color.tab_strip_main_unselected_font_color));
				}
			}
		}

		// The title shows the folder page's current directory, or the library label on every other
		// page; a folder page with no directory yet leaves the title unchanged.
		Fragment fragment = getSupportFragmentManager()
			.findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager
				.getCurrentItem());

		if(fragment != null && (!(fragment instanceof NewFolderFragment))) {
			getTxtActionBarTitle().setText(getString(R.string.lbl_library));
		}
		else if(fragment != null && fragment instanceof NewFolderFragment) {
			NewFolderFragment folderFragment = (NewFolderFragment) fragment;
			File fileCurrDir =  folderFragment.getFile();
			if(fileCurrDir != null) {
				getTxtActionBarTitle().setText(fileCurrDir.getAbsolutePath());
			}
		}

		// Playlists are reloaded each time their tab is selected.
		if(fragment != null && fragment instanceof  PlayListFragment) {
			((PlayListFragment) fragment).updatePlaylist();
		}
		else if(fragment != null && fragment instanceof SongListFragment) {

		}
	}

	class RescanSongsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The receiver is registered for this action only, but the check also rejects a null
			// or empty action.
			if(action != null
				&& !action.isEmpty()
				&& action.equals("in.idroid.player.RESCAN_SONGS")) {
				scanSongs();
			}
		}
	}

	@Override
	public void settingsChanged(String action) {
		// Other settings actions are ignored; action must not be null because equals is called on
		// it.
		if(action.equals("in.idroid.player.THEME_CHANGED")) {
			applySlidingTabThemeColor();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu, true);
		return true;
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		Log.i(AbstractActivity.class.getSimpleName(), "Position " + position);

		// position indexes NavigationMenuItems by ordinal, so the drawer order must match the
		// enum; only FOLDER and SETTINGS act here.
		switch(NavigationMenuItems.values()[position]) {

			case FOLDER:
				// The Facebook interstitial is tried first, then the Google one; with neither
				// loaded, the Folders tab opens directly and a StartApp ad is shown.
				if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					fbad_id = 0;
					interstitialAd.show();
				}
				else if (mInterstitialAd.isLoaded()) {
					admob_ad = 0;
					mInterstitialAd.show();
				} else {
					// The pager exists only once the scan has finished.
					if (pager != null) {
						pager.setCurrentItem(HomeMenuItems.FOLDER.ordinal());
					}
					StartAppAd.showAd(this);
				}
				break;

		case SETTINGS:
                    // Settings uses only the Google interstitial, with admob_ad = 1 so that
                    // onAdClosed opens SettingsActivity.
                    if (mInterstitialAd.isLoaded()) {
                        admob_ad = 1;
                        mInterstitialAd.show();
                    } else {
                        startActivity(new Intent(this, SettingsActivity.class));
                        StartAppAd.showAd(this);
                    }
                    break;
		}
	}

	@Override
	public SlidingUpPanelLayout getSlidingUpPanelLayout() {
		return super.getSlidingUpPanelLayout();
	}

	@SuppressLint({"NewApi", "WrongConstant"})
	private void initActionBar() {
		// The toolbar's left header button is reused as the settings button: it is scaled by 1.3
		// on Lollipop and later, its left margin is removed and the settings icon becomes its
		// right compound drawable.
		Button btnSettings = (Button) getRlLayoutToolBar().findViewById(R.id.headerLeftBtn);
		Drawable imgSettings = null;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			btnSettings.setScaleX(1.3f);
			btnSettings.setScaleY(1.3f);
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnSettings.getLayoutParams();
		layoutParams.leftMargin = 0;

		// The getDrawable overload that takes a theme exists only from Lollipop on, hence the
		// version split.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			imgSettings = getResources().getDrawable(R.drawable.ic_settings_white_24dp);
		}
		else {
			imgSettings = getResources()
				.getDrawable(R.drawable.ic_settings_white_24dp, null);
		}
		btnSettings.setCompoundDrawablesWithIntrinsicBounds(null, null,
			imgSettings, null);
		btnSettings.setVisibility(View.VISIBLE);

		btnSettings.setLayoutParams(layoutParams);

		// Clicks reach the headerLeftBtn case in onClick.
		btnSettings.setOnClickListener(this);

		btnSettings.bringToFront();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches this activity from the objects it registered with in onCreate: the page
		// listener, the scan receiver and the settings listener.
		if(mSlidingTabLayout != null) {
			mSlidingTabLayout.setOnPageChangeListener(null);
		}
		mSlidingTabLayout = null;
		mStrArrTabs = null;

		try {
			// The receiver was registered on the application context, so it is unregistered there;
			// unregistering an unknown receiver throws IllegalArgumentException, which is only
			// logged.
			MusicPlayerApplication.getContext()
				.unregisterReceiver(mScanSongsReceiver);
		}
		catch(Exception e) {
			Log.d(TAG, "ScanSongsReceiver was not registerd");
		}

		if(mPlayerApplication != null) {
			try {
				mPlayerApplication.removeSettingsChangedListener(this);
			}
			catch (InvalidSettingsRegistrationException e) {
				e.printStackTrace();
			}
		}
		mData = null;
	}
}
