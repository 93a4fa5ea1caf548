/*
 * Shows one tab of an artist or genre detail screen as a vertical list whose rows come from an
 * IntermediateAdapter built for a tab type and artist name. The constructor writes those values
 * into the argument bundle, and onCreate reads them back before building the adapter. Scrolling is
 * reported through the empty ObservableScrollViewCallbacks methods and through the nested
 * ScrollListener, which updates paging counters and forwards each scroll, with this tab's
 * position, to the inherited mScrollTabHolder. The parent calls adjustScroll to line this list up
 * with a shared header height, and onDestroy drops the references the fragment holds.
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
import cms.myphoto.musicplayer.ArtistDetailActivity;
import cms.myphoto.musicplayer.GenresDetailActivity;
import cms.myphoto.musicplayer.Glob;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.adapters.IntermediateAdapter;
import cms.myphoto.musicplayer.enums.DetailMenuItems;
import cms.myphoto.musicplayer.observablescrollview.ObservableRecyclerView;
import cms.myphoto.musicplayer.observablescrollview.ObservableScrollViewCallbacks;
import cms.myphoto.musicplayer.observablescrollview.ScrollState;
import cms.myphoto.musicplayer.parallax.ScrollTabHolderFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

@SuppressLint("ValidFragment")
public class IntermediateListFragment extends ScrollTabHolderFragment implements ObservableScrollViewCallbacks {

    private static final String ARG_POSITION = "position";
    private int position;
    private ObservableRecyclerView recList;
    private AbstractActivity mainActivity;
    private IntermediateAdapter adapter;
    private ActionBar actionbar;
    private String artistName;
    private DetailMenuItems tabType;
    /**
     * Paging state used only by ScrollListener: loading starts true so that the first scroll with
     * any rows records the item count in previousTotal.
     */
    private boolean loading = true;
    private int previousTotal = 0;
    private int visibleThreshold = 5;
    /**
     * Package-private and overwritten on every onScrolled call; they hold the latest counts, not a
     * history.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private LinearLayout mAdView;
    private Banner startAppBanner;

    @SuppressLint("ValidFragment")
    public IntermediateListFragment(int position, AbstractActivity mainActivity,
                                    DetailMenuItems tabType, String artistName) {
        this.position = position;
        this.mainActivity = mainActivity;
        this.actionbar = mainActivity.getSupportActionBar();

        // The keys written here must match the ones read in onCreate, which rebuilds position,
        // artistName and tabType from this bundle.
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString("artistName", artistName);
        b.putSerializable("tabType", tabType);
        this.setArguments(b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
        artistName = getArguments().getString("artistName");
        tabType = (DetailMenuItems) getArguments().getSerializable("tabType");
        // Built after the arguments are read, so the adapter sees the tab type and artist name
        // stored in the bundle.
        adapter = new IntermediateAdapter(IntermediateListFragment.this, tabType, artistName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View convertView = inflater.inflate(R.layout.fragment_intermediate_view, null);


        ImageView frame = (ImageView) convertView.findViewById(R.id.a_details);
        // Every list built here gets the same background, read from the static
        // Glob.backgroundBitmap.
        frame.setImageBitmap(Glob.backgroundBitmap);

        recList = (ObservableRecyclerView) convertView.findViewById(R.id.cardList);

        // Tells RecyclerView that adapter changes do not alter the list's own size, so it can skip
        // re-measuring itself.
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mainActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recList.setLayoutManager(llm);
        // Two listeners are attached: the scroll callbacks go to this fragment's empty methods,
        // while ScrollListener does the counting and forwarding.
        recList.setScrollViewCallbacks(this);
        recList.setOnScrollListener(new ScrollListener());
        recList.setAdapter(adapter);
        startAppBanner = (Banner) convertView.findViewById(R.id.startAppBanner);
        // The banner views are only looked up and set up when Cms_Const.is_Ads_Active is true.
        if (Cms_Const.is_Ads_Active) {
            //admob for Bottom banner
            mAdView = (LinearLayout) convertView.findViewById(R.id.adViewContainer);
            AdView adView1 = new AdView(convertView.getContext());
            adView1.setAdSize(AdSize.BANNER);
            adView1.setAdUnitId(Cms_Const.ADMOB_BANNER);
            AdRequest adRequest = new AdRequest.Builder().build();
            if (adView1.isLoading()) {
                adView1.loadAd(adRequest);
                mAdView.addView(adView1);
                startAppBanner.hideBanner();
            } else {
                startAppBanner.showBanner();
            }
        }
        return convertView;
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        RecyclerView.LayoutManager layoutManager = recList.getLayoutManager();
        int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();

        // When the shared header asks for zero offset and row 1 or later is already fully visible,
        // the list keeps its position instead of jumping back.
        if (scrollHeight == 0 && firstVisiblePosition >= 1) {
            return;
        }

        // Row 1 is placed scrollHeight pixels from the top. On Lollipop and later the action bar
        // height is added, but only for ArtistDetailActivity or GenresDetailActivity hosts; for
        // example, a 56-pixel bar and scrollHeight 100 give an offset of 156, while other hosts
        // are not scrolled at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(1, scrollHeight);
        } else {
            if (mainActivity instanceof ArtistDetailActivity) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(1, mainActivity.getActionBarHeight() + scrollHeight);
            }

            if (mainActivity instanceof GenresDetailActivity) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(1, mainActivity.getActionBarHeight() + scrollHeight);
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

    }

    public ObservableRecyclerView getRecList() {
        return recList;
    }

    public void setRecList(ObservableRecyclerView recList) {
        this.recList = recList;
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter before the fields are nulled lets the RecyclerView release its
        // views from the adapter.
        if (recList != null) {
            recList.setAdapter(null);
        }
        recList = null;
        mainActivity = null;
        adapter = null;
        actionbar = null;
        artistName = null;
        tabType = null;
        super.onDestroy();
    }

    /**
     * Tracks when the list nears its end: loading turns false once the item count grows past
     * previousTotal, and turns true again when the remaining rows fall within visibleThreshold.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Example: 20 items, 8 children on screen and first visible row 7 give 20 - 8 = 12 and
            // 7 + 5 = 12, so 12 <= 12 sets loading to true.
            if (!loading && (totalItemCount - visibleItemCount)
                    <= (firstVisibleItem + visibleThreshold)) {
                loading = true;
            }
            // mScrollTabHolder comes from ScrollTabHolderFragment; while it is null, scrolls are
            // not forwarded to the parent.
            if (mScrollTabHolder != null)
                mScrollTabHolder.onScroll((ObservableRecyclerView) recyclerView, firstVisibleItem, visibleItemCount, totalItemCount, position);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }
}
