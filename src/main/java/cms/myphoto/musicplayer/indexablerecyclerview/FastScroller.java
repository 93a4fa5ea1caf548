/*
 * Lays out a round label bubble and a thin handle side by side, and keeps them in step with a
 * RecyclerView in both directions. While the list scrolls, the scroll listener moves the handle to
 * the list's scrolled fraction. While the user drags, onTouchEvent moves the handle to the finger,
 * maps the finger's height to an adapter position and jumps there, and the handle's selected state
 * keeps the listener from fighting the drag. Touches do nothing until setRecyclerView is called,
 * and the view height recorded in onSizeChanged is the scale for both directions.
 */
package cms.myphoto.musicplayer.indexablerecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scroll handle beside a list. Dragging the handle scrolls the list; while dragging, a bubble
 * shows the label the adapter gives for the row reached (when the adapter is a
 * {@link BubbleTextGetter}). Place it over the list's right edge with the list's height.
 */
public class FastScroller extends LinearLayout {

    private static final int HANDLE_WIDTH_DP = 6;
    private static final int HANDLE_HEIGHT_DP = 48;
    private static final int BUBBLE_SIZE_DP = 48;
    /**
     * ARGB colours for the handle at rest, for the handle while pressed, and for the bubble.
     */
    private static final int HANDLE_COLOR = 0xFF9E9E9E;
    private static final int HANDLE_PRESSED_COLOR = 0xFF616161;
    private static final int BUBBLE_COLOR = 0xFF757575;

    private TextView mBubble;
    private View mHandle;
    private GradientDrawable mHandleBackground;
    private RecyclerView mRecyclerView;
    /**
     * View height in pixels from the last layout; it is zero until the first onSizeChanged, and
     * while it is zero scrollRecyclerViewTo does nothing.
     */
    private int mHeight;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // During a drag the handle follows the finger; the scroll events caused by the jump
            // would otherwise pull it back to the list's position.
            if (mHandle.isSelected()) {
                return;
            }
            int offset = recyclerView.computeVerticalScrollOffset();
            int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
            // Offset over the scrollable range gives the fraction scrolled: an offset of 500 in a
            // range of 2000 gives 0.25, so with mHeight 800 the handle centres at 200. A list that
            // fits on screen has a range of 0 and keeps the handle at the top.
            float proportion = range <= 0 ? 0f : (float) offset / range;
            setHandlePosition(mHeight * proportion);
        }
    };

    public FastScroller(Context context) {
        super(context);
        init(context);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FastScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setClipChildren(false);

        mBubble = new TextView(context);
        GradientDrawable bubbleBackground = new GradientDrawable();
        bubbleBackground.setShape(GradientDrawable.OVAL);
        bubbleBackground.setColor(BUBBLE_COLOR);
        mBubble.setBackgroundDrawable(bubbleBackground);
        mBubble.setGravity(Gravity.CENTER);
        mBubble.setTextColor(Color.WHITE);
        mBubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mBubble.setSingleLine(true);
        mBubble.setVisibility(INVISIBLE);
        int bubbleSize = dpToPx(BUBBLE_SIZE_DP);
        LayoutParams bubbleParams = new LayoutParams(bubbleSize, bubbleSize);
        bubbleParams.rightMargin = dpToPx(8);
        addView(mBubble, bubbleParams);

        mHandle = new View(context);
        mHandleBackground = new GradientDrawable();
        // A corner radius of half the handle's width fully rounds its ends.
        mHandleBackground.setCornerRadius(dpToPx(HANDLE_WIDTH_DP) / 2f);
        mHandleBackground.setColor(HANDLE_COLOR);
        mHandle.setBackgroundDrawable(mHandleBackground);
        LayoutParams handleParams = new LayoutParams(dpToPx(HANDLE_WIDTH_DP), dpToPx(HANDLE_HEIGHT_DP));
        handleParams.leftMargin = dpToPx(4);
        handleParams.rightMargin = dpToPx(4);
        addView(mHandle, handleParams);
    }

    /**
     * Follows the list's scrolling and lets the handle scroll it.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        // Detaching from the old list first keeps a single listener on each list; passing null
        // only detaches.
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mRecyclerView = recyclerView;
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(mScrollListener);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the handle's strip starts a drag; the rest goes to the list below.
                if (mRecyclerView == null || event.getX() < mHandle.getLeft() - dpToPx(8)) {
                    return false;
                }
                // The selected flag is the only record of an active drag; ACTION_UP or
                // ACTION_CANCEL clears it.
                mHandle.setSelected(true);
                mHandleBackground.setColor(HANDLE_PRESSED_COLOR);
                mBubble.setVisibility(VISIBLE);
                // fall through: the touch point is also the first drag position
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                setHandlePosition(y);
                scrollRecyclerViewTo(y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandle.setSelected(false);
                mHandleBackground.setColor(HANDLE_COLOR);
                mBubble.setVisibility(INVISIBLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollRecyclerViewTo(float y) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null || mHeight == 0) {
            return;
        }
        int itemCount = adapter.getItemCount();
        if (itemCount == 0) {
            return;
        }
        // The finger's height as a fraction of the view, clamped to 0..1 because a drag can leave
        // the view. With 10 items and mHeight 800, y 400 gives 0.5 and position 5, while y 800
        // gives 1.0, whose position 10 is capped to the last row, 9.
        float proportion = Math.max(0f, Math.min(1f, y / mHeight));
        int position = Math.min(itemCount - 1, (int) (proportion * itemCount));
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // A LinearLayoutManager puts the target row at the top edge; other managers only scroll it
        // into view.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
        // Only adapters that supply bubble text update it; with any other adapter the bubble keeps
        // its previous text.
        if (adapter instanceof BubbleTextGetter) {
            mBubble.setText(((BubbleTextGetter) adapter).getTextToShowInBubble(position));
        }
    }

    /**
     * Centres the handle on y and puts the bubble's bottom at the handle's centre, both kept
     * inside the view.
     */
    private void setHandlePosition(float y) {
        int handleHeight = mHandle.getHeight();
        // Clamping stops the handle at either end: with a 48 px handle, y 10 gives -14, which is
        // held at 0. Heights read here are zero before the first layout.
        mHandle.setY(clamp(y - handleHeight / 2f, 0, mHeight - handleHeight));
        int bubbleHeight = mBubble.getHeight();
        mBubble.setY(clamp(y - bubbleHeight, 0, mHeight - bubbleHeight));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    private int dpToPx(int dp) {
        // Multiplies dp by the screen density and rounds, so 6 dp at density 2.0 is 12 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
