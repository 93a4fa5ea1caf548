/*
 * Shows one genre, named by the "genres" intent extra, as tabbed pages under a header picture that
 * slides up as the current page's list scrolls. onCreate resolves header sizes, sets up the
 * toolbar, and registers itself with GenresPagerAdapter as the scroll holder, so each page reports
 * scrolling through onScroll with its page position. onScroll moves the header up, never past
 * mMinHeaderTranslation, and fades the title in near the end of that travel; onPageSelected tells
 * the newly shown page how much header remains so its list can line up. Player state changes pass
 * straight to the base class.
 */
package cms.myphoto.musicplayer;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cms.myphoto.musicplayer.adapters.GenresPagerAdapter;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.listener.FragmentLoadedListener;
import cms.myphoto.musicplayer.listener.OnPlayerStateChangeListener;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.observablescrollview.ObservableRecyclerView;
import cms.myphoto.musicplayer.parallax.AlphaForegroundColorSpan;
import cms.myphoto.musicplayer.parallax.KenBurnsSupportView;
import cms.myphoto.musicplayer.parallax.ScrollTabHolder;
import cms.myphoto.musicplayer.service.MusicService;
import cms.myphoto.musicplayer.slidinguppanel.SlidingUpPanelLayout;
import cms.myphoto.musicplayer.slidingview.SlidingTabLayout;

import com.nineoldandroids.view.ViewHelper;

public class GenresDetailActivity extends AbstractActivity implements
		ScrollTabHolder, ViewPager.OnPageChangeListener, View.OnClickListener,
		FragmentLoadedListener, OnPlayerStateChangeListener {

	private int mMinHeaderHeight;
	private int mHeaderHeight;
	/**
	 * Furthest upward header translation, action bar height minus the minimum header height: with
	 * a 200px minimum header and a 56px action bar it is -144px.
	 */
	private int mMinHeaderTranslation;

	private KenBurnsSupportView mHeaderPicture;
	private View mHeader;

	private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
	private SpannableString mSpannableString;

	private GenresPagerAdapter mPagerAdapter;
	private Button backButton;

	private FrameLayout flSubActionBar;

	private SlidingTabLayout mSlidingTabLayout;
	private ViewPager mViewPager;

	/**
	 * Genre name from the intent, or "" when no extra is given; it is the title, the pager
	 * adapter's genre and the text of the fading title span.
	 */
	private String genres = "";

	/**
	 * Action bar height in pixels as cached by getActionBarHeight; 0 means not resolved yet.
	 */
	private int mActionBarHeight;

	private TypedValue mTypedValue = new TypedValue();

	/**
	 * Keeps value between min and max: clamp(1.4, 0, 1) gives 1, clamp(-0.2, 0, 1) gives 0.
	 */
	public static float clamp(float value, float min, float max) {
		return Math.max(Math.min(value, max), min);
	}

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The extra is read before super.onCreate because the base class receives the genre as its
		// title.
		if (getIntent().getExtras() != null
				&& getIntent().hasExtra("genres")) {
			genres = getIntent().getStringExtra("genres");
		}
		Log.i(GenresDetailActivity.class.getSimpleName(), "genres " + genres);
		super.onCreate(savedInstanceState, R.layout.activity_intermidiate,
				genres);

		mMinHeaderHeight = getResources().getDimensionPixelSize(
				R.dimen.min_header_height);
		mHeaderHeight = getResources().getDimensionPixelSize(
				R.dimen.header_height);
		// getActionBarHeight resolves and caches the height here, before the layout is used.
		mMinHeaderTranslation = -mMinHeaderHeight + getActionBarHeight();

		initActionBar();
		Player.musicService.setPlayerStateChangeListener(this);
		getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

		mHeaderPicture = (KenBurnsSupportView) findViewById(R.id.header_picture);
		mHeader = findViewById(R.id.header);
		flSubActionBar = (FrameLayout) findViewById(R.id.flSubActionBar);
		flSubActionBar.setVisibility(View.GONE);
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new GenresPagerAdapter(getSupportFragmentManager(), this, genres, mHeaderPicture);
		// Pages report their scrolling back to this activity through onScroll.
		mPagerAdapter.setTabHolderScrollingContent(this);
		mViewPager.setAdapter(mPagerAdapter);

		mSlidingTabLayout.setViewPager(mViewPager);
		// Page changes reach onPageSelected through the tab layout.
		mSlidingTabLayout.setOnPageChangeListener(this);

		// The span string is built once; setTitleAlpha reapplies the same span with a new alpha on
		// each scroll.
		mSpannableString = new SpannableString(genres);
		mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(Color.WHITE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint({ "NewApi", "RestrictedApi", "WrongConstant" })
	private void initActionBar() {
		setSupportActionBar(getToolbar());
		backButton = (Button) getRlLayoutToolBar().findViewById(
				R.id.headerLeftBtn);
		Drawable imgBack;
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
		backButton.bringToFront();

		getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
		// The listener consumes every menu click without acting on it.
		getToolbar().setOnMenuItemClickListener(new MenuItemClickListener());
	}

	@Override
	public int getActionBarHeight() {
		// A nonzero cached value is returned without resolving the theme attribute again.
		if (mActionBarHeight != 0) {
			return mActionBarHeight;
		}
		// Above Honeycomb the platform actionBarSize attribute is used, otherwise the app's own; a
		// 56dp value at density 3 converts to 168px.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			getTheme().resolveAttribute(android.R.attr.actionBarSize,
					mTypedValue, true);
		} else {
			getTheme()
					.resolveAttribute(R.attr.actionBarSize, mTypedValue, true);
		}
		mActionBarHeight = TypedValue.complexToDimensionPixelSize(
				mTypedValue.data, getResources().getDisplayMetrics());
		return mActionBarHeight;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Tells the newly selected page how much header is still visible, height plus its negative
	 * translation, so its scroll lines up. A rebuilt screen selects its page before its pages are
	 * back; there is none to line up then.
	 */
	@Override
	public void onPageSelected(int position) {
		ScrollTabHolder holder = mPagerAdapter.getScrollTabHolders().get(position);
		if (holder != null) {
			holder.adjustScroll((int) (mHeader.getHeight() + ViewHelper
					.getTranslationY(mHeader)));
		}

	}

	@Override
	public void adjustScroll(int scrollHeight) {

	}

	public int getScrollY(ObservableRecyclerView view) {
		// With no child views the scroll offset is taken as 0.
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = ((LinearLayoutManager) view
				.getLayoutManager()).findFirstVisibleItemPosition();
		int top = c.getTop();

		int headerHeight = 0;
		if (firstVisiblePosition >= 1) {
			headerHeight = mHeaderHeight;
		}

		// Rows are assumed to be as tall as the first visible child: top -40, height 100 and first
		// position 3 give 40 + 300 + mHeaderHeight.
		return -top + c.getHeight() * firstVisiblePosition + headerHeight;
	}

	@SuppressLint("NewApi")
	private void setTitleAlpha(float alpha) {
		Log.i(GenresDetailActivity.class.getSimpleName(), "Alpha " + alpha);
		mAlphaForegroundColorSpan.setAlpha(alpha);
		mSpannableString.setSpan(mAlphaForegroundColorSpan, 0,
				mSpannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// setBackground exists only from API 16; older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getToolbar().setBackgroundDrawable(null);
		} else {
			getToolbar().setBackground(null);
		}
		getTxtActionBarTitle().setText(mSpannableString);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headerLeftBtn:
			// Unlike FolderActivity, the back button closes this screen directly.
			finish();
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onScroll(ObservableRecyclerView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		// Only the page on screen moves the header; scrolls from pages kept off screen are
		// ignored.
		if (mViewPager.getCurrentItem() == pagePosition) {
			int scrollY = getScrollY(view);
			// Translation is -scrollY up to the limit: with the limit at -144, scrollY 100 gives
			// -100 and scrollY 300 gives -144.
			ViewHelper.setTranslationY(mHeader,
					Math.max(-scrollY, mMinHeaderTranslation));
			// ratio is the share of header travel used: -100 / -144 ≈ 0.69. Alpha 5 × ratio − 4
			// stays 0 until ratio passes 0.8 and reaches 1 at full travel.
			float ratio = clamp(ViewHelper.getTranslationY(mHeader)
					/ mMinHeaderTranslation, 0.0f, 1.0f);
			setTitleAlpha(clamp(5.0F * ratio - 4.0F, 0.0F, 1.0F));
			// At 170px of scroll or less, the pink background and the plain genre title replace
			// the cleared background and span text that setTitleAlpha just set.
			if (scrollY == 0 || scrollY <= 170) {
				getToolbar().setBackgroundColor(
						getResources().getColor(R.color.pink));
				getTxtActionBarTitle().setText(genres);
			}
		}
	}

	/**
	 * @return the mActionBarHeight
	 */
	public int getmActionBarHeight() {
		return mActionBarHeight;
	}

	/**
	 * @param mActionBarHeight
	 *            the mActionBarHeight to set
	 */
	public void setmActionBarHeight(int mActionBarHeight) {
		this.mActionBarHeight = mActionBarHeight;
	}

	@Override
	public void onFragmentLoaded(Fragment loadedFragment) {

	}

	@Override
	public void onPlayerStateChange(MusicService.PlayerState state, Song song) {
		super.onPlayerStateChange(state, song);

	}

	@Override
	protected void onDestroy() {
		mHeaderPicture = null;
		mHeader = null;
		if (mSlidingTabLayout != null)
			mSlidingTabLayout.setOnClickListener(null);
		mSlidingTabLayout = null;
		mViewPager = null;
		mSpannableString = null;
		mAlphaForegroundColorSpan = null;
		if (backButton != null)
			backButton.setOnClickListener(null);
		backButton = null;
		genres = null;
		flSubActionBar = null;
		super.onDestroy();
	}

	// Consumes every toolbar menu click
	class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Returning true marks every item as handled.
			return true;
		}
	}
}
