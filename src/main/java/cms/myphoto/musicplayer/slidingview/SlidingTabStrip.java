package cms.myphoto.musicplayer.slidingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab views inside a {@link SlidingTabLayout}. It draws a bar under the selected tab,
 * sliding it towards the next tab while the pager is being swiped.
 */
public class SlidingTabStrip extends LinearLayout {

    private static final int INDICATOR_HEIGHT_DP = 3;
    private static final int INDICATOR_COLOR = Color.WHITE;

    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private int mSelectedPosition;
    private float mSelectionOffset;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        mIndicatorHeight = Math.round(INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density);
        mIndicatorPaint.setColor(INDICATOR_COLOR);
    }

    /**
     * @param position       the page on the left of the swipe (the selected page when at rest)
     * @param positionOffset how far the swipe has gone towards the next page, 0 to 1
     */
    void onViewPagerPageChanged(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int childCount = getChildCount();
        if (childCount == 0 || mSelectedPosition >= childCount) {
            return;
        }
        View selected = getChildAt(mSelectedPosition);
        float left = selected.getLeft();
        float right = selected.getRight();
        if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
            View next = getChildAt(mSelectedPosition + 1);
            left = left + mSelectionOffset * (next.getLeft() - left);
            right = right + mSelectionOffset * (next.getRight() - right);
        }
        int height = getHeight();
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }
}
