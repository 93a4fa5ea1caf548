/*
 * Builds one scrollable genre page of a tabbed detail screen and keeps it in step with the shared
 * header. The constructor packs the position, genre and tab type into the arguments; onCreate
 * reads them back and builds a GenresDetailsAdapter; onCreateView wires up the list, its scroll
 * listener and the banner ads. Each scroll reports the visible range and this page's position to
 * the inherited mScrollTabHolder. adjustScroll moves the list so that item 1 sits a given distance
 * below the top.
 */
package cms.myphoto.musicplayer.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.Ads.Cms_Const;
import cms.myphoto.musicplayer.Glob;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.adapters.GenresDetailsAdapter;
import cms.myphoto.musicplayer.enums.DetailMenuItems;
import cms.myphoto.musicplayer.observablescrollview.ObservableRecyclerView;
import cms.myphoto.musicplayer.observablescrollview.ObservableScrollViewCallbacks;
import cms.myphoto.musicplayer.observablescrollview.ScrollState;
import cms.myphoto.musicplayer.parallax.ScrollTabHolderFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

/**
 * One tab of the artist or genre detail screen, listing items for a genre. It reports its
 * scrolling to the shared tab holder and lines itself up through adjustScroll when tabs change.
 */
public class GenresDetailListFragment extends ScrollTabHolderFragment implements ObservableScrollViewCallbacks {

    private static final String ARG_POSITION = "position";
    /**
     * Refreshed on every onScrolled call and passed on to the tab holder.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    ImageView mHeaderPicture;
    private ObservableRecyclerView recList;
    private GenresDetailsAdapter adapter;
    private LinearLayout mAdView;
    private Banner startAppBanner;
    private AbstractActivity profileActivity;
    private ActionBar actionbar;
    private int position;
    private String genres;
    private DetailMenuItems tabType;
    /**
     * Together with previousTotal and visibleThreshold, this flag drives the threshold check in
     * onScrolled.
     */
    private boolean loading = true;
    private int previousTotal = 0;
    private int visibleThreshold = 5;

    /**
     * For the framework, which rebuilds the page from its arguments; onCreate takes the hosting
     * activity, and the adapter finds the screen's header picture.
     */
    public GenresDetailListFragment() {
    }

    @SuppressLint("ValidFragment")
    public GenresDetailListFragment(int position, AbstractActivity profileActivity, DetailMenuItems tabType, String genres, ImageView mHeaderPicture) {
        this.position = position;
        this.profileActivity = profileActivity;
        // The header picture is kept only in the field, not in the arguments.
        this.actionbar = profileActivity.getSupportActionBar();
        this.mHeaderPicture = mHeaderPicture;
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString("genres", genres);
        b.putSerializable("tabType", tabType);
        setArguments(b);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
        genres = getArguments().getString("genres");
        tabType = (DetailMenuItems) getArguments().getSerializable("tabType");
        // Taken from the host activity here, so it is set even when the framework recreated the
        // page with the empty constructor.
        profileActivity = (AbstractActivity) getActivity();
        adapter = new GenresDetailsAdapter(this, tabType, genres, mHeaderPicture);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // Inflated with no parent and rebuilt on every call, so the list, its listeners and the
        // adapter binding are wired up again each time the view is recreated.
        View convertView = inflater.inflate(R.layout.fragment_intermediate_view, null);

        ImageView frame = (ImageView) convertView.findViewById(R.id.a_details);
        frame.setImageBitmap(Glob.backgroundBitmap);
        recList = (ObservableRecyclerView) convertView.findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(profileActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        recList.setScrollViewCallbacks(this);
        recList.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

                // Trace: with loading true and previousTotal 0, a scroll that sees 20 items clears
                // loading and records 20. If 8 rows show and the first visible is 7, then 20 - 8 =
                // 12 <= 7 + 5 = 12, so loading becomes true again until the count exceeds 20.
                if (loading && totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    loading = true;
                }

                // The position tells the holder which tab produced the scroll; the report is
                // skipped while no holder is set.
                if (mScrollTabHolder != null) {
                    mScrollTabHolder.onScroll(
                            (ObservableRecyclerView) recyclerView,
                            firstVisibleItem,
                            visibleItemCount,
                            totalItemCount,
                            position
                    );
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        recList.setAdapter(adapter);

        startAppBanner = (Banner) convertView.findViewById(R.id.startAppBanner);

        // With ads on, the AdMob banner is loaded and added, and the StartApp banner is hidden,
        // only when isLoading() reports true. Otherwise the StartApp banner is shown.
        if(Cms_Const.is_Ads_Active) {
            mAdView = (LinearLayout) convertView.findViewById(R.id.adViewContainer);
            AdView  adView1 = new AdView(convertView.getContext());
            adView1.setAdSize(AdSize.BANNER);
            adView1.setAdUnitId(Cms_Const.ADMOB_BANNER);
            AdRequest adRequest = new AdRequest.Builder().build();
            if  (adView1 . isLoading ()){
                adView1.loadAd(adRequest);
                mAdView.addView(adView1);
                startAppBanner.hideBanner();
            }
            else{

                startAppBanner.showBanner();
            }
        }

        return convertView;
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // Checks the first completely visible item. When scrollHeight is 0 and that item is 1 or
        // later, the list is left as it is.
        RecyclerView.LayoutManager layoutManager = recList.getLayoutManager();
        int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        if (scrollHeight == 0 && firstVisiblePosition >= 1) {
            return;
        }

        // Places item 1 scrollHeight pixels from the top, plus the action bar height on Lollipop
        // and later. For example, 120 with a 56-pixel bar gives an offset of 176.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(1, scrollHeight);
        } else {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(1, profileActivity.getActionBarHeight() + scrollHeight);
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

    }

    public ObservableRecyclerView getRecList() {
        return recList;
    }

    /**
     * Replaces the list that adjustScroll and onDestroy work on.
     */
    public void setRecList(ObservableRecyclerView recList) {
        this.recList = recList;
    }

    @Override
    public void onDestroy() {
        mHeaderPicture = null;
        // Detaches the adapter from the list before the references are dropped.
        if (recList != null) {
            recList.setAdapter(null);
        }
        recList = null;
        profileActivity = null;
        adapter = null;
        actionbar = null;
        genres = null;
        tabType = null;
        super.onDestroy();
    }
}
