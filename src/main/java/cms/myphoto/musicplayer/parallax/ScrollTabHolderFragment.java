package cms.myphoto.musicplayer.parallax;

import android.support.v4.app.Fragment;

import cms.myphoto.musicplayer.observablescrollview.ObservableRecyclerView;

/**
 * A page of a tabbed detail screen: it passes its list's scrolling on to the holder that owns the
 * shared header.
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    protected ScrollTabHolder mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    /**
     * A page only reports scrolling; it does not react to other pages.
     */
    @Override
    public void onScroll(ObservableRecyclerView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount, int pagePosition) {
    }
}
