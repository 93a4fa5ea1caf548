/*
 * Shows the songs of one album. It reads the album title and art URI from the launching intent,
 * fills a header image and a vertical list backed by DetailAdapter, and moves the header up as the
 * list scrolls. It registers itself as the player-state listener on Player.musicService, so that
 * playing or paused states reveal the sliding mini player and give the list a bottom margin. When
 * Cms_Const.is_Ads_Active is set, a banner is loaded into banner_container and its listener
 * switches the other banner views. onDestroy releases views and references before calling super.
 */
package cms.myphoto.musicplayer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cms.myphoto.musicplayer.Ads.Cms_Const;
import cms.myphoto.musicplayer.adapters.DetailAdapter;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.listener.OnPlayerStateChangeListener;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.observablescrollview.ObservableRecyclerView;
import cms.myphoto.musicplayer.parallax.AlphaForegroundColorSpan;
import cms.myphoto.musicplayer.service.MusicService;
import cms.myphoto.musicplayer.slidinguppanel.SlidingUpPanelLayout;
import cms.myphoto.musicplayer.util.AppUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.nineoldandroids.view.ViewHelper;
import com.startapp.android.publish.ads.banner.Banner;

/**
 * Activity to handle album detail
 */
public class AlbumDetailActivity extends AbstractActivity implements View.OnClickListener,
        OnPlayerStateChangeListener {

    private Button backButton;
    private String albumTitle = "";
    private MusicPlayerApplication playerApplication;
    Uri albumArtUri;
    private DetailAdapter detailAdapter;
    private boolean loading = true;
    private ObservableRecyclerView recList;
    private View mHeader;
    private TypedValue mTypedValue = new TypedValue();
    private int mActionBarHeight;
    private ImageView mHeaderPicture;
    private int mHeaderHeight;
    private int mMinHeaderTranslation;
    private int mMinHeaderHeight;
    private SpannableString mSpannableString;
    private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
    int visibleItemCount;
    int totalItemCount;
    private int previousTotal = 0;
    private int visibleThreshold = 5;
    int firstVisibleItem;
    private LinearLayout mAdView;
    private Banner startAppBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are optional: without "albumTitle" the title stays the empty string, and
        // without "albumArtUri" the URI stays null and the header shows the grey note placeholder.
        if (getIntent().getExtras() != null
                && getIntent().hasExtra("albumTitle")) {
            albumTitle = getIntent().getStringExtra("albumTitle");
        }
        if (getIntent().getExtras() != null
                && getIntent().hasExtra("albumArtUri")) {
            albumArtUri = Uri.parse(getIntent().getStringExtra("albumArtUri"));
        }
        // The title is read before this call because the base onCreate takes it together with the
        // layout; the views below are looked up only after it.
        super.onCreate(savedInstanceState, R.layout.activity_detail, albumTitle);
        ImageView imageView = (ImageView) findViewById(R.id.abm_detail);
        imageView.setImageBitmap(Glob.backgroundBitmap);
        playerApplication = (MusicPlayerApplication) getApplicationContext();

        // mMinHeaderTranslation is a negative pixel limit for how far the header may move up.
        // Below API 21 the header stops after min_header_height pixels; from API 21 on it can
        // slide its full header_height out of view.
        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        if (Build.VERSION.SDK_INT < 21) {
            mMinHeaderTranslation = -mMinHeaderHeight;
        } else {
            mMinHeaderTranslation = -mHeaderHeight;
        }
        initActionBar();
        // Player.musicService must be non-null here; once registered, player state changes arrive
        // in onPlayerStateChange on this activity.
        Player.musicService.setPlayerStateChangeListener(this);
        // The mini player starts hidden; setSlidingPlayerLayout collapses it into view once a song
        // plays or is paused.
        getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        mHeaderPicture = (ImageView) findViewById(R.id.header_picture);

        if (albumArtUri != null) {
            try {
                Bitmap bitmap = AppUtils.loadArtWorkForNotification(MusicPlayerApplication.getContext(),
                        albumArtUri, 200, 200);
                // When Glob.headerBitmap is non-null it is shown instead of the decoded album art. If
                // decoding throws, the catch shows the grey note placeholder instead.
                if (Glob.headerBitmap == null) {
                    mHeaderPicture.setImageBitmap(bitmap);
                }else {
                    mHeaderPicture.setImageBitmap(Glob.headerBitmap);
                }
            } catch (Exception ex) {
                Bitmap bitmap = AppUtils.decodeSampledBitmapFromResource(getResources(),
                        R.drawable.ic_music_note_grey, 200, 200);
                mHeaderPicture.setImageBitmap(bitmap);
            }
        } else {
            // With no art URI the same 200 by 200 placeholder is used as when decoding the art
            // throws.
            Bitmap bitmap = AppUtils.decodeSampledBitmapFromResource(getResources(),
                    R.drawable.ic_music_note_grey, 200, 200);
            mHeaderPicture.setImageBitmap(bitmap);
        }
        mHeader = findViewById(R.id.header);
        recList = (ObservableRecyclerView) findViewById(R.id.cardList);

        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        recList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = ((LinearLayoutManager) layoutManager)
                        .findFirstVisibleItemPosition();

                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                if (!loading
                        && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    loading = true;
                }

                // The header follows the list by translating up by the estimated scroll offset,
                // with Math.max keeping it no higher than mMinHeaderTranslation. For example, with
                // header_height 300 on API 21+, a scroll of 120 gives -120, and a scroll of 500
                // gives max(-500, -300) = -300.
                ViewHelper.setTranslationY(mHeader, Math.max(-getScrollY((ObservableRecyclerView) recyclerView), mMinHeaderTranslation));
                float ratio = clamp(ViewHelper.getTranslationY(mHeader) / mMinHeaderTranslation, 0.0f, 1.0f);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });

        getIntent();
        // The adapter is built from the album title alone; the art URI is used only for the header
        // picture.
        detailAdapter = new DetailAdapter(this, albumTitle);
        recList.setAdapter(detailAdapter);
        mSpannableString = new SpannableString(albumTitle);
        mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(Color.WHITE);
        // Ads are set up only when Cms_Const.is_Ads_Active is true. The banner view is added to
        // banner_container and loaded, and its listener decides what the startAppBanner shows.
        if (Cms_Const.is_Ads_Active) {
            AdView adView = new AdView(this, Cms_Const.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
            adContainer.addView(adView);
            adView.loadAd();
            startAppBanner = (Banner) findViewById(R.id.startAppBanner);

            adView.setAdListener(new AdListener() {
                                     @Override
                                     public void onError(Ad ad, AdError error) {

                                         // Runs when the banner fails to load: a second banner
                                         // view with the Cms_Const.ADMOB_BANNER unit id is built
                                         // for the same banner_container, and the branch below
                                         // either adds it and hides startAppBanner or shows
                                         // startAppBanner.
                                         mAdView = (LinearLayout) findViewById(R.id.banner_container);

                                         // Instantiate an ad view object.
                                         final com.google.android.gms.ads.AdView adViewGoogle = new com.google.android.gms.ads.AdView(AlbumDetailActivity.this);
                                         adViewGoogle.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                                         adViewGoogle.setAdUnitId(Cms_Const.ADMOB_BANNER);

                                         // Create ad request.
                                         AdRequest adRequestGoogle = new AdRequest.Builder().build();

                                         if (adViewGoogle.isLoading()) {

                                             // Load the banner ad.
                                             adViewGoogle.loadAd(adRequestGoogle);
                                             mAdView.addView(adViewGoogle);
                                             startAppBanner.hideBanner();

                                         } else {
                                             startAppBanner.showBanner();
                                         }

                                     }

                                     @Override
                                     public void onAdLoaded(Ad ad) {
                                         // A successful load hides startAppBanner, leaving the
                                         // loaded banner in banner_container.
                                         startAppBanner.hideBanner();
                                     }

                                     @Override
                                     public void onAdClicked(Ad ad) {

                                     }

                                     @Override
                                     public void onLoggingImpression(Ad ad) {

                                     }
                                 }
            );
        }


    }

    /**
     * Limits value to the range min to max; min is applied after max, so if min exceeds max the
     * result is min. For example, clamp(1.4, 0, 1) gives 1 and clamp(-0.2, 0, 1) gives 0.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(Math.min(value, max), min);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    private void initActionBar() {
        // The back button comes from the toolbar layout of the base activity; clicks on it reach
        // onClick here, which finishes the activity. The themed getDrawable overload exists only
        // from API 21, so older versions use the one-argument form.
        backButton = (Button) getRlLayoutToolBar().findViewById(R.id.headerLeftBtn);
        Drawable imgBack;
        if (Build.VERSION.SDK_INT < 21) {
            imgBack = getResources().getDrawable(R.drawable.ic_action_back);
        } else {
            imgBack = getResources().getDrawable(
                    R.drawable.ic_action_back, null);
        }
        backButton.setCompoundDrawablesWithIntrinsicBounds(imgBack, null, null, null);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(AlbumDetailActivity.this);
        backButton.bringToFront();

    }

    @Override
    public int getActionBarHeight() {
        // Zero means not yet resolved, so the first call reads actionBarSize from the theme
        // (platform attribute above API 11, app attribute otherwise) and converts it to pixels;
        // later calls return the cached value. If the resolved size is 0 it is resolved again on
        // each call.
        if (mActionBarHeight != 0) {
            return mActionBarHeight;
        }
        if (Build.VERSION.SDK_INT > 11) {
            getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true);
        } else {
            getTheme().resolveAttribute(R.attr.actionBarSize, mTypedValue, true);
        }
        mActionBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data, getResources().getDisplayMetrics());
        return mActionBarHeight;
    }

    /**
     * Estimates the list scroll offset by assuming every row has the height of the first visible
     * child, and adds mHeaderHeight once the first row has left the screen. For example, position
     * 2, child top -40, row height 100 and header 300 give 40 + 200 + 300 = 540. With no children
     * it returns 0.
     */
    public int getScrollY(ObservableRecyclerView listView) {
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        LinearLayoutManager manager = (LinearLayoutManager) listView.getLayoutManager();
        int firstVisiblePosition = manager.findFirstVisibleItemPosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    @SuppressLint("NewApi")
    private void setTitleAlpha(float alpha) {
        mAlphaForegroundColorSpan.setAlpha(alpha);
        mSpannableString.setSpan(mAlphaForegroundColorSpan, 0, mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (Build.VERSION.SDK_INT < 16) {
            getToolbar().setBackgroundDrawable(null);
        } else {
            getToolbar().setBackground(null);
        }
        getTxtActionBarTitle().setText(mSpannableString);
    }

    @Override
    public void onClick(View v) {
        // The back button closes the activity; every other click goes to the base handler.
        switch (v.getId()) {
            case R.id.headerLeftBtn:
                finish();
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Returns the cached field only; it stays 0 until getActionBarHeight has resolved it or the
     * setter below has set it.
     */
    public int getmActionBarHeight() {
        return mActionBarHeight;
    }

    public void setmActionBarHeight(int mActionBarHeight) {
        this.mActionBarHeight = mActionBarHeight;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPlayerStateChange(MusicService.PlayerState state, Song playingSong) {
        // Views are touched only while the activity is not finishing, and only Playing or Paused
        // reveal the player; other states leave the panel as it is. The base handler runs after
        // this in every case.
        if (!isFinishing()) {
            if (state == MusicService.PlayerState.Playing || state == MusicService.PlayerState.Paused) {
                setSlidingPlayerLayout();
            }
        }
        super.onPlayerStateChange(state, playingSong);
    }

    @SuppressLint("WrongConstant")
    public void setSlidingPlayerLayout() {
        getDragView().setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recList.getLayoutParams();
        params.setMargins(0, 0, 0, (int) (65 * this.getResources().getDisplayMetrics().density + 0.5f));
        recList.setLayoutParams(params);
        // Only a hidden panel is changed to collapsed, so a panel the user has already expanded
        // stays expanded.
        if (getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu, false);
        // Returning true lets the options menu be displayed after the base class has built it.
        return true;
    }

    @Override
    public MusicPlayerApplication getPlayerApplication() {
        return playerApplication;
    }


    @Override
    protected void onDestroy() {
        // Clears the header bitmap, the back button drawable and click listener, and the list
        // adapter so these views no longer hold the bitmap, this activity or the adapter, then
        // nulls the fields; super.onDestroy runs last.
        mTypedValue = null;
        if (mHeaderPicture != null) {
            mHeaderPicture.setImageBitmap(null);
        }
        mHeaderPicture = null;
        mTypedValue = null;
        mSpannableString = null;
        mAlphaForegroundColorSpan = null;
        if (backButton != null) {
            backButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            backButton.setOnClickListener(null);
        }

        backButton = null;
        playerApplication = null;
        if (recList != null) {
            recList.setAdapter(null);
        }
        recList = null;
        albumTitle = null;
        super.onDestroy();
    }

}
