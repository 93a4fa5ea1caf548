/*
 * Keeps a horizontally scrolling row of tab titles in step with a ViewPager. setViewPager moves
 * the one internal listener from the old pager to the new one, then builds one tab per adapter
 * page. As the pager scrolls, that listener moves the strip's indicator, scrolls this view so the
 * tab stays visible, and then passes each event on to the listener set through
 * setOnPageChangeListener. The adapter is read only inside setViewPager, so the pager needs its
 * adapter before that call, and adapter changes made later show up only after calling it again.
 */
package cms.myphoto.musicplayer.slidingview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs, one {@link TextView} per page of a {@link ViewPager}, held in a single
 * {@link SlidingTabStrip}. Tapping a tab selects its page; swiping the pager moves the indicator
 * and keeps the selected tab in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Turned into pixels once, in the constructor, as mTitleOffset: how much of the tab before the
     * selected one stays in view.
     */
    private static final int TITLE_OFFSET_DP = 24;
    private static final int TAB_PADDING_DP = 16;
    private static final int TAB_TEXT_SIZE_SP = 14;
    private static final int TAB_MIN_HEIGHT_DP = 48;

    /**
     * The only child of this scroll view; each of its children is a TextView, which setTextColor
     * relies on when it casts them.
     */
    private final SlidingTabStrip mTabStrip;
    private final int mTitleOffset;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    /**
     * A single instance, so setViewPager can take it off the old pager before adding it to the new
     * one.
     */
    private final InternalViewPagerListener mInternalListener = new InternalViewPagerListener();
    private int mTextColor = Color.WHITE;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Few tabs are stretched to fill the width; many tabs scroll.
        setFillViewport(true);
        // For example, at a density of 2.0 the 24dp offset becomes 48px.
        mTitleOffset = dpToPx(TITLE_OFFSET_DP);
        mTabStrip = new SlidingTabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Forwards the pager's page changes to this listener (none when null).
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Colour of every tab's title, for the tabs made now and later.
     */
    public void setTextColor(int color) {
        mTextColor = color;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TextView) mTabStrip.getChildAt(i)).setTextColor(color);
        }
    }

    /**
     * Makes one tab per page of the pager's adapter, titled with the adapter's page titles.
     */
    public void setViewPager(ViewPager viewPager) {
        // Passing the same pager again first removes the listener and then adds it back, so it is
        // never registered twice.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mInternalListener);
        }
        // Old tabs are cleared even when viewPager is null, which leaves an empty row.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mInternalListener);
            populateTabStrip();
        }
    }

    /**
     * Makes no tabs when the pager has no adapter.
     */
    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = createTabView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A page with no title gets an empty tab rather than a null text.
            tab.setText(title == null ? "" : title);
            // A final copy of i, so each click handler selects its own page.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Weight 1 shares out the spare width when fillViewport stretches the strip wider than
            // its tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            mTabStrip.addView(tab, params);
        }
        // Puts the indicator under the current page at once, before any scroll event has arrived.
        mTabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0f);
    }

    private TextView createTabView(Context context) {
        TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        tab.setTypeface(Typeface.DEFAULT_BOLD);
        tab.setAllCaps(true);
        tab.setSingleLine(true);
        tab.setTextColor(mTextColor);
        int padding = dpToPx(TAB_PADDING_DP);
        tab.setPadding(padding, 0, padding, 0);
        tab.setMinHeight(dpToPx(TAB_MIN_HEIGHT_DP));
        return tab;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls to the tab's left edge plus positionOffset, minus mTitleOffset unless this is the
     * first tab at rest. For example, a tab at left 300px with offset 0 and a 48px title offset
     * gives scrollTo(252), while tab 0 at rest gives scrollTo(0). An index outside the tabs is
     * ignored.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabStripChildCount = mTabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        int targetScrollX = selectedChild.getLeft() + positionOffset;
        if (tabIndex > 0 || positionOffset > 0) {
            // Leave part of the previous tab showing.
            targetScrollX -= mTitleOffset;
        }
        scrollTo(targetScrollX, 0);
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel, so 3dp at a density of 1.5 gives 5px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        /**
         * The latest state from onPageScrollStateChanged. Its initial 0 is SCROLL_STATE_IDLE, so a
         * selection made before any scrolling counts as a jump.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            // A position with no tab skips the indicator and the scrolling, but the event is still
            // forwarded.
            if (position >= 0 && position < tabStripChildCount) {
                mTabStrip.onViewPagerPageChanged(position, positionOffset);
                View selectedTitle = mTabStrip.getChildAt(position);
                // The fraction of the swipe applied to the current tab's width: a 200px tab with
                // an offset of 0.25 gives 50px.
                int extraOffset = (int) (positionOffset * selectedTitle.getWidth());
                scrollToTab(position, extraOffset);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored before forwarding, so onPageSelected can tell a swipe from a jump.
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A tap (no swipe) jumps straight to the page, so the indicator is moved here.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // The event is forwarded whether or not the indicator moved.
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }
}
