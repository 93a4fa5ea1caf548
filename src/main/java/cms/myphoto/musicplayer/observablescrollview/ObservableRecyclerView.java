/*
 * Tracks a vertical list's scroll offset and touch state and forwards them to one optional
 * callback. A finger going down resets the flags and records the starting offset. Each scroll
 * reports the offset, then sets the direction by comparing it with the previous offset. Lifting or
 * cancelling reports the last direction.
 */
package cms.myphoto.musicplayer.observablescrollview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A RecyclerView that reports its scroll offset and, when a touch ends, which way the content was
 * last scrolled.
 */
public class ObservableRecyclerView extends RecyclerView {

    private ObservableScrollViewCallbacks mCallbacks;
    private int mPrevScrollY;
    private boolean mFirstScroll;
    private boolean mDragging;
    private ScrollState mScrollState = ScrollState.STOP;

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        int scrollY = computeVerticalScrollOffset();
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(scrollY, mFirstScroll, mDragging);
        }
        // Cleared after the callback, so only the first scroll while dragging reports firstScroll
        // as true.
        if (mDragging) {
            mFirstScroll = false;
        }
        // A growing offset means the finger pushed the content up.
        if (scrollY > mPrevScrollY) {
            mScrollState = ScrollState.UP;
        } else if (scrollY < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        // Equal offsets keep the earlier direction; for example, 100 then 140 gives UP.
        mPrevScrollY = scrollY;
    }

    /**
     * Touches are watched here rather than in onTouchEvent, so a gesture is seen even when a row
     * handles it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFirstScroll = true;
                mDragging = true;
                // Stays STOP at the finger's lift when the gesture scrolled nothing.
                mScrollState = ScrollState.STOP;
                // The first scroll of a gesture is compared with this offset, not with where the
                // previous gesture ended.
                mPrevScrollY = computeVerticalScrollOffset();
                if (mCallbacks != null) {
                    mCallbacks.onDownMotionEvent();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mFirstScroll = false;
                mDragging = false;
                if (mCallbacks != null) {
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                }
                break;
            default:
                break;
        }
        // Never consumes the event, so children and scrolling still receive it.
        return super.dispatchTouchEvent(ev);
    }
}
