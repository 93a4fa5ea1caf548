package cms.myphoto.musicplayer.observablescrollview;

/**
 * Told about the scrolling and touches of an {@link ObservableRecyclerView}.
 */
public interface ObservableScrollViewCallbacks {

    /**
     * @param scrollY     vertical scroll offset of the content
     * @param firstScroll true for the first scroll after a finger went down
     * @param dragging    true while a finger is on the view
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * A finger went down on the view.
     */
    void onDownMotionEvent();

    /**
     * The finger went up or the gesture was cancelled.
     *
     * @param scrollState direction of the last scroll during the gesture
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
