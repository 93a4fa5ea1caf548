package cms.myphoto.musicplayer.parallax;

import cms.myphoto.musicplayer.observablescrollview.ObservableRecyclerView;

/**
 * Links the lists of a tabbed detail screen with the header they share.
 */
public interface ScrollTabHolder {

    /**
     * Lines the list up with a header that shows scrollHeight pixels.
     */
    void adjustScroll(int scrollHeight);

    /**
     * A list of the page at pagePosition scrolled.
     */
    void onScroll(ObservableRecyclerView view, int firstVisibleItem, int visibleItemCount,
                  int totalItemCount, int pagePosition);
}
