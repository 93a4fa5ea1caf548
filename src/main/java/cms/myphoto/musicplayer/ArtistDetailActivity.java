/*
 * Shows a detail screen for either an artist or a genre, chosen from the launching intent's
 * extras, with a header image above a tabbed ViewPager whose pages report their list scrolling
 * back to this activity. onCreate reads the extras before the base setup, because the title
 * depends on them. It then builds the header, picks the pager adapter and prepares an interstitial
 * ad. Scroll callbacks slide the header up to a limit, and each page switch tells the new page how
 * much header is still showing. The header image button and the back button both go through the
 * interstitial and share googlead_id, whose value decides what happens when the ad closes; a
 * picked image returns through onActivityResult and replaces the header picture.
 */
package cms.myphoto.musicplayer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cms.myphoto.musicplayer.Ads.Cms_Const;
import cms.myphoto.musicplayer.adapters.GenresPagerAdapter;
import cms.myphoto.musicplayer.adapters.IntermediatePagerAdapter;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.listener.FragmentLoadedListener;
import cms.myphoto.musicplayer.listener.OnPlayerStateChangeListener;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.observablescrollview.ObservableRecyclerView;
import cms.myphoto.musicplayer.parallax.AlphaForegroundColorSpan;
import cms.myphoto.musicplayer.parallax.ScrollTabHolder;
import cms.myphoto.musicplayer.service.MusicService;
import cms.myphoto.musicplayer.slidinguppanel.SlidingUpPanelLayout;
import cms.myphoto.musicplayer.slidingview.SlidingTabLayout;
import cms.myphoto.musicplayer.slidingview.SlidingTabStrip;
import cms.myphoto.musicplayer.util.AppUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nineoldandroids.view.ViewHelper;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.IOException;
import java.io.InputStream;

public class ArtistDetailActivity extends AbstractActivity implements
        ScrollTabHolder, ViewPager.OnPageChangeListener, View.OnClickListener,
        FragmentLoadedListener, OnPlayerStateChangeListener {

    private ImageView mHeaderPicture;
    private View mHeader;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private Button backButton, button;
    private IntermediatePagerAdapter mPagerAdapter;
    /**
     * Cached action bar height in pixels; 0 means not yet resolved, so getActionBarHeight resolves
     * it again until it is nonzero.
     */
    private int mActionBarHeight;

    private int mMinHeaderHeight;
    private int mHeaderHeight;
    /**
     * The most negative Y translation the header may take, set to actionBarHeight -
     * minHeaderHeight; e.g. a 200px minimum header with a 56px action bar gives -144, so at most
     * 144px scrolls away.
     */
    private int mMinHeaderTranslation;
    private FrameLayout flSubActionBar;
    private SpannableString mSpannableString;
    private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
    /**
     * onCreate fills at most one of artistName and genres; the other stays "", and that emptiness
     * is what later chooses the pager adapter.
     */
    private String abTitle = "", artistName = "", genres = "";
    private TypedValue mTypedValue = new TypedValue();
    private String str_image_type = "";
    Uri albumArtUri;
    private InterstitialAd mInterstitialAd;
    /**
     * Records which button opened the interstitial: 0 for the header picture button, 1 for the
     * back button. onAdClosed reads it to either open the image picker or finish.
     */
    int googlead_id;
    /**
     * genre pager adapter
     */
    private GenresPagerAdapter genresPagerAdapter;

    /**
     * Takes the smaller of value and max, then the larger of that and min; e.g. clamp(1.4, 0, 1)
     * is 1 and clamp(-0.2, 0, 1) is 0. If min exceeds max the result is min.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(Math.min(value, max), min);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // artistName wins when both extras are present. With neither, the title stays "" and no
        // pager adapter is set.
        if (getIntent().getExtras() != null && getIntent().hasExtra("artistName")) {
            artistName = getIntent().getStringExtra("artistName");
            abTitle = artistName;
        } else if (getIntent().getExtras() != null && getIntent().hasExtra("genres")) {
            genres = getIntent().getStringExtra("genres");
            abTitle = genres;
        }
        if(getIntent().getExtras() != null && getIntent().hasExtra("albumArtUri")){
        	  albumArtUri = Uri.parse(getIntent().getStringExtra("albumArtUri"));
        	  // Glob.albumArtUri is only assigned when the extra is present, so it can still hold a value
        	  // from an earlier launch.
        	  Glob.albumArtUri=albumArtUri;
        }
        
        // Runs only after the extras are read, since it takes abTitle.
        super.onCreate(savedInstanceState,R.layout.activity_intermidiate, abTitle);

        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        mMinHeaderTranslation = -mMinHeaderHeight + getActionBarHeight();
        initActionBar();
        // Player.musicService must already exist here; this activity then receives every play
        // state change.
        Player.musicService.setPlayerStateChangeListener(this);
        // The player panel starts hidden; setSlidingPlayerLayout reveals it once something is
        // playing or paused.
        getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        //init view
        mHeaderPicture = (ImageView) findViewById(R.id.header_picture);
        button = (Button) findViewById(R.id.btnp);
        
        button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				googlead_id=0;
				// When no ad has finished loading, including when ads are switched off, the picker
				// opens at once.
				if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                	Intent i = new Intent(
    						Intent.ACTION_PICK,
    						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    				// Request code 1 is the only one onActivityResult handles.
    				startActivityForResult(i, 1);
    				
                    StartAppAd.showAd(ArtistDetailActivity.this);
                }
			}
		});
        
        // Falls back to the grey note drawable, sampled for 200x200, when no URI was passed or it
        // cannot be read.
        if (albumArtUri != null) {
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), albumArtUri);
				mHeaderPicture.setImageBitmap(bitmap);
			} catch (IOException e) {
				Bitmap bitmap = AppUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_music_note_grey, 200, 200);
				mHeaderPicture.setImageBitmap(bitmap);
			}
        } else {
			Bitmap bitmap = AppUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_music_note_grey, 200, 200);
			mHeaderPicture.setImageBitmap(bitmap);
        }

        mHeader = findViewById(R.id.header);
        flSubActionBar = (FrameLayout) findViewById(R.id.flSubActionBar);
        flSubActionBar.setVisibility(View.GONE);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.translucent_grey));
        mViewPager = (ViewPager) findViewById(R.id.pager);
        //get intent data
        getIntent();
        if (artistName.trim().length() > 0) {
            // This activity is handed over as the ScrollTabHolder, so the pages report scrolling
            // back through onScroll.
            mPagerAdapter = new IntermediatePagerAdapter(getSupportFragmentManager(), this,artistName);
            mPagerAdapter.setTabHolderScrollingContent(this); 
            mViewPager.setAdapter(mPagerAdapter);
        } else if (genres.trim().length() > 0) {
            genresPagerAdapter = new GenresPagerAdapter(getSupportFragmentManager(), this, genres, mHeaderPicture);
            genresPagerAdapter.setTabHolderScrollingContent(this);
            mViewPager.setAdapter(genresPagerAdapter);
            // Genre screens open on the second tab.
            mViewPager.setCurrentItem(1);
              
        }
        // Tabs are built from the pager's adapter, so this must follow setAdapter for the tinting
        // loop below to find any titles.
        mSlidingTabLayout.setViewPager(mViewPager);
        // Tints each tab title white; each child here must be a SlidingTabStrip and each of its
        // children a TextView, or the casts throw.
        for(int k=0;k<mSlidingTabLayout.getChildCount();k++) {
          SlidingTabStrip viewGroup=(SlidingTabStrip)mSlidingTabLayout.getChildAt(k);
          for(int j=0;j<viewGroup.getChildCount();j++){
              TextView tv=(TextView)viewGroup.getChildAt(j);
              tv.setTextColor(getResources().getColor(R.color.white));
          }

        }
        // Page changes reach onPageSelected through the tab layout rather than through the pager
        // directly.
        mSlidingTabLayout.setOnPageChangeListener(this);

        // Built from artistName only, so on a genre screen the text is empty.
        mSpannableString = new SpannableString(artistName);
        mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(Color.WHITE);
        
		mInterstitialAd = new InterstitialAd(this);
		// With ads inactive no unit or listener is set, isLoaded stays false, and both buttons act
		// directly.
		if (Cms_Const.is_Ads_Active) {

			try {
				mInterstitialAd.setAdUnitId(Cms_Const.ADMOB_INTERSTITIAL_2);
				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {

						// 0 opens the gallery picker and 1 closes the screen.
						if (googlead_id == 0 ) {
							Intent i = new Intent(
									Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(i, 1);
						}
						else if(googlead_id == 1){
							finish();
						}
					

						// Starts loading the next ad after every close, so a later click can show
						// one again.
						requestNewInterstitial();
					}

					@Override
					public void onAdLoaded() {
						

					}
				});
				// First load; any exception during setup is swallowed and leaves the ad unloaded.
				requestNewInterstitial();
			} catch (Exception e) {
			}
		}
    }
    /**
     * The load is asynchronous, so isLoaded only turns true once it completes.
     */
    private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();

		mInterstitialAd.loadAd(adRequest);
	}
    @Override
    public void onBackPressed() {
          super.onBackPressed();	
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @SuppressLint("NewApi")
    private void initActionBar() {
        backButton = (Button) getRlLayoutToolBar().findViewById(R.id.headerLeftBtn);
        Drawable imgBack;
        if (Build.VERSION.SDK_INT < 21) {
            imgBack = getResources().getDrawable(R.drawable.ic_action_back);
        } else {
            imgBack = getResources().getDrawable(R.drawable.ic_action_back, null);
        }
        backButton.setCompoundDrawablesWithIntrinsicBounds(imgBack, null, null, null);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        backButton.bringToFront();
    }

    /**
     * Uses the platform actionBarSize attribute above API 11 and the app's own attribute
     * otherwise, converting the resolved dimension to pixels for the current display.
     */
    @Override
    public int getActionBarHeight() {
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


    public int getmActionBarHeight() {
        return mActionBarHeight;
    }

    public void setmActionBarHeight(int mActionBarHeight) {
        this.mActionBarHeight = mActionBarHeight;
    }

    @Override
    public void onFragmentLoaded(Fragment loadedFragment) {
    }

    @Override
    public void adjustScroll(int scrollHeight) {
  
    }
    

    /**
     * Only the page currently shown moves the header. Its translation is -scrollY but never below
     * mMinHeaderTranslation; e.g. with a -144 limit, scrollY 100 gives -100 and scrollY 300 gives
     * -144.
     */
    @Override
    public void onScroll(ObservableRecyclerView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        int currentItem = mViewPager.getCurrentItem();
        if (currentItem == pagePosition) {
            ViewHelper.setTranslationY(mHeader, Math.max(-getScrollY(view), mMinHeaderTranslation));
            clamp(ViewHelper.getTranslationY(mHeader) / mMinHeaderTranslation, 0.0f, 1.0f);
        }
    }
    /**
     * Estimates the scroll offset from the first visible child, treating every row as that child's
     * height and adding mHeaderHeight once row 0 is gone. E.g. position 3, row height 80, top -20,
     * header 300: 20 + 240 + 300 = 560. Returns 0 for an empty list and needs a
     * LinearLayoutManager.
     */
    public int getScrollY(ObservableRecyclerView observableRecyclerView) {
        View c = observableRecyclerView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = ((LinearLayoutManager) observableRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Passes the header's visible height (height plus its negative translation) to the new page's
     * holder so its list lines up with the header. Whichever adapter onCreate made is used, and
     * valueAt(position) expects holders stored in page order.
     */
    @Override
    public void onPageSelected(int position) {
        if (mPagerAdapter != null)
            mPagerAdapter.getScrollTabHolders().valueAt(position).adjustScroll((int) (mHeader.getHeight() + ViewHelper.getTranslationY(mHeader)));
        else
            genresPagerAdapter.getScrollTabHolders().valueAt(position).adjustScroll((int) (mHeader.getHeight() + ViewHelper.getTranslationY(mHeader)));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @SuppressLint("NewApi")
    private void setTitleAlpha(float alpha) {
        Log.i(ArtistDetailActivity.class.getSimpleName(), "Alpha " + alpha);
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
        switch (v.getId()) {
            case R.id.headerLeftBtn:   
            	// Marks the finish path; with no loaded ad the screen closes immediately and
            	// StartAppAd shows instead.
            	googlead_id = 1;
            	if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                	finish();
                    StartAppAd.showAd(ArtistDetailActivity.this);
                }
                   
                break;
            default:
                super.onClick(v);
                break;
        }
    }


    @Override
    public void onPlayerStateChange(MusicService.PlayerState playerState, Song song) {
        // The layout is only adjusted while the activity is not finishing, but the base class
        // receives every state.
        if (!isFinishing()) {
            if (playerState == MusicService.PlayerState.Playing || playerState == MusicService.PlayerState.Paused) {
                setSlidingPlayerLayout();
            }
        }
        super.onPlayerStateChange(playerState, song);
    }

    /**
     * Reserves 65dp under the pager for the collapsed player, rounded to pixels; at density 3.0
     * that is 195.5, truncated to 195. The pager's layout params must be FrameLayout.LayoutParams.
     * The panel moves to collapsed only from hidden, so an expanded panel stays expanded.
     */
    public void setSlidingPlayerLayout() {
        getDragView().setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
        float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (65 * scale + 0.5f);
        layoutParams.setMargins(0, 0, 0, dpAsPixels);
        mViewPager.setLayoutParams(layoutParams);
        if (getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN)
            getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {
			// A cancelled pick or empty result leaves the current header unchanged.
			if (resultCode == RESULT_OK && null != data) {

				Uri selectedImage = data.getData();
				// The picked image is read through the content resolver, which every provider
				// serves, and decoded at full size.
				Bitmap bitmap;
				try {
					InputStream in = getContentResolver().openInputStream(selectedImage);
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				// Kept in Glob so the picked image outlives this activity; decodeStream yields
				// null for undecodable data, which then clears the header.
				Glob.headerBitmap = bitmap;
				mHeaderPicture.setImageBitmap(Glob.headerBitmap);
				

			}
		}
		
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu, false);
		return true;
	}
	
    /**
     * Clears the header bitmap, listeners and pager adapter and drops view references before the
     * base teardown; both branches of the adapter check null the same fields.
     */
    @Override
    protected void onDestroy() {
        //clear all used resources
                if (mHeaderPicture != null) {
                    mHeaderPicture.setImageBitmap(null);
                }
           		mHeaderPicture = null;
                mHeader = null;
                if(mSlidingTabLayout!=null)
                	mSlidingTabLayout.setOnClickListener(null);
                mSlidingTabLayout = null;
                if(mViewPager!=null)
                	mViewPager.setAdapter(null);
                mViewPager=null;
           if(mPagerAdapter!=null){
        	   mPagerAdapter = null;
         	   genresPagerAdapter = null;
        	   mSpannableString = null;
        	   mAlphaForegroundColorSpan = null;
           }else {
        	   mPagerAdapter = null;
         	   genresPagerAdapter = null;
        	   mSpannableString = null;
        	   mAlphaForegroundColorSpan = null;
           }
        
       
        if(backButton!=null)
        	backButton.setOnClickListener(null);
        backButton = null;
        artistName = null;
        genres=null;
        flSubActionBar = null;
        abTitle = null;

        super.onDestroy();

    }

}
