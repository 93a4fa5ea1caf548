package cms.myphoto.musicplayer.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout of two children: the first is the main content and fills the layout, the second is a
 * panel drawn over it from the bottom. Collapsed, only the panel's top {@link #getPanelHeight()}
 * pixels show; expanded (or anchored), the whole panel shows (all of the layout when the panel
 * matches its parent); hidden, none of it. Dragging the drag view (the whole panel unless
 * {@link #setDragView(View)} names a part) moves the panel; releasing it settles in the direction
 * of the drag, and a tap on the drag view that no child takes toggles collapsed and expanded.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * Collapsed height of the panel, in dp, when none is set.
     */
    private static final int DEFAULT_PANEL_HEIGHT_DP = 65;

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    /**
     * Told when the panel moves or comes to rest.
     */
    public interface PanelSlideListener {

        /**
         * @param slideOffset 0 when collapsed, 1 when expanded; below 0 towards hidden
         */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private final List<PanelSlideListener> mPanelSlideListeners = new ArrayList<>();
    private final int mTouchSlop;

    private PanelState mPanelState = PanelState.COLLAPSED;
    private int mPanelHeight;
    private View mMainView;
    private View mSlideableView;
    private View mDragView;

    /**
     * Top of the panel while it is being dragged.
     */
    private int mDragTop;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private int mInitialDragTop;
    private boolean mTouchOnDragView;
    private boolean mDragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPanelHeight = Math.round(DEFAULT_PANEL_HEIGHT_DP * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        mMainView = getChildCount() > 0 ? getChildAt(0) : null;
        View panel = getChildCount() > 1 ? getChildAt(1) : null;
        if (panel != mSlideableView) {
            if (mSlideableView != null) {
                mSlideableView.setOnTouchListener(null);
            }
            if (panel != null) {
                panel.setOnTouchListener(mPanelTouchListener);
            }
            mSlideableView = panel;
        }
    }

    public PanelState getPanelState() {
        return mPanelState;
    }

    /**
     * Moves the panel to the given state at once. DRAGGING is only entered by touch and is ignored
     * here.
     */
    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING || state == mPanelState) {
            return;
        }
        mPanelState = state;
        mDragging = false;
        requestLayout();
        dispatchPanelState();
    }

    /**
     * @param height visible height of the collapsed panel, in pixels
     */
    public void setPanelHeight(int height) {
        mPanelHeight = height;
        requestLayout();
    }

    public int getPanelHeight() {
        return mPanelHeight;
    }

    /**
     * @param dragView the part of the panel that drags it; null for the whole panel
     */
    public void setDragView(View dragView) {
        mDragView = dragView;
    }

    /**
     * Replaces all listeners with this one (none when null).
     */
    public void setPanelSlideListener(PanelSlideListener listener) {
        mPanelSlideListeners.clear();
        addPanelSlideListener(listener);
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        if (listener != null && !mPanelSlideListeners.contains(listener)) {
            mPanelSlideListeners.add(listener);
        }
    }

    public void removePanelSlideListener(PanelSlideListener listener) {
        mPanelSlideListeners.remove(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findChildren();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (mMainView != null && mMainView.getVisibility() != GONE) {
            mMainView.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (mSlideableView != null && mSlideableView.getVisibility() != GONE) {
            int panelLayoutHeight = mSlideableView.getLayoutParams().height;
            int panelHeightSpec;
            if (panelLayoutHeight == LayoutParams.MATCH_PARENT) {
                panelHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else if (panelLayoutHeight == LayoutParams.WRAP_CONTENT) {
                panelHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            } else {
                panelHeightSpec = MeasureSpec.makeMeasureSpec(Math.min(panelLayoutHeight, height), MeasureSpec.EXACTLY);
            }
            mSlideableView.measure(childWidthSpec, panelHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        findChildren();
        int width = r - l;
        if (mMainView != null && mMainView.getVisibility() != GONE) {
            mMainView.layout(0, 0, width, mMainView.getMeasuredHeight());
        }
        if (mSlideableView != null && mSlideableView.getVisibility() != GONE) {
            int top = mPanelState == PanelState.DRAGGING ? mDragTop : topForState(mPanelState);
            mSlideableView.layout(0, top, width, top + mSlideableView.getMeasuredHeight());
        }
    }

    private int collapsedTop() {
        return getMeasuredHeight() - mPanelHeight;
    }

    private int expandedTop() {
        int panelHeight = mSlideableView == null ? 0 : mSlideableView.getMeasuredHeight();
        return Math.min(collapsedTop(), getMeasuredHeight() - panelHeight);
    }

    private int topForState(PanelState state) {
        switch (state) {
            case EXPANDED:
            case ANCHORED:
                return expandedTop();
            case HIDDEN:
                return getMeasuredHeight();
            case COLLAPSED:
            default:
                return collapsedTop();
        }
    }

    private float slideOffsetForTop(int top) {
        int range = collapsedTop() - expandedTop();
        return range == 0 ? 0f : (float) (collapsedTop() - top) / range;
    }

    private void dispatchPanelState() {
        if (mSlideableView == null) {
            return;
        }
        float slideOffset = mPanelState == PanelState.HIDDEN
                ? -(float) mPanelHeight / Math.max(1, collapsedTop() - expandedTop())
                : slideOffsetForTop(topForState(mPanelState));
        for (PanelSlideListener listener : new ArrayList<>(mPanelSlideListeners)) {
            listener.onPanelSlide(mSlideableView, slideOffset);
            switch (mPanelState) {
                case EXPANDED:
                    listener.onPanelExpanded(mSlideableView);
                    break;
                case COLLAPSED:
                    listener.onPanelCollapsed(mSlideableView);
                    break;
                case ANCHORED:
                    listener.onPanelAnchored(mSlideableView);
                    break;
                case HIDDEN:
                    listener.onPanelHidden(mSlideableView);
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isDragViewUnder(float x, float y) {
        View dragView = mDragView != null ? mDragView : mSlideableView;
        if (dragView == null || mSlideableView == null || !dragView.isShown()) {
            return false;
        }
        int[] location = new int[2];
        dragView.getLocationOnScreen(location);
        int[] parentLocation = new int[2];
        getLocationOnScreen(parentLocation);
        float screenX = parentLocation[0] + x;
        float screenY = parentLocation[1] + y;
        return screenX >= location[0] && screenX < location[0] + dragView.getWidth()
                && screenY >= location[1] && screenY < location[1] + dragView.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // A vertical move that starts on the drag view is taken from the children.
                return mTouchOnDragView && passedSlop(ev);
            default:
                return false;
        }
    }

    /**
     * Receives the drag once {@link #onInterceptTouchEvent(MotionEvent)} has taken it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTouchOnDragView) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragTo(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
                mTouchOnDragView = false;
                if (mDragging) {
                    // Settle in the direction the finger went.
                    setPanelState(ev.getY() < mInitialMotionY ? PanelState.EXPANDED : PanelState.COLLAPSED);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mTouchOnDragView = false;
                if (mDragging) {
                    setPanelState(slideOffsetForTop(mDragTop) >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Set on the panel: it takes every touch that none of the panel's children takes, so touches
     * never fall through the panel to the main view, and turns a tap on the drag view into a
     * toggle between collapsed and expanded.
     */
    private final OnTouchListener mPanelTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && mTouchOnDragView && !mDragging) {
                mTouchOnDragView = false;
                if (mPanelState == PanelState.COLLAPSED) {
                    setPanelState(PanelState.EXPANDED);
                } else if (mPanelState == PanelState.EXPANDED || mPanelState == PanelState.ANCHORED) {
                    setPanelState(PanelState.COLLAPSED);
                }
            }
            return true;
        }
    };

    private void startTouch(MotionEvent ev) {
        mInitialMotionX = ev.getX();
        mInitialMotionY = ev.getY();
        mDragging = false;
        mTouchOnDragView = isEnabled() && mPanelState != PanelState.HIDDEN
                && mPanelState != PanelState.DRAGGING && isDragViewUnder(ev.getX(), ev.getY());
        mInitialDragTop = mSlideableView == null ? 0 : mSlideableView.getTop();
    }

    private boolean passedSlop(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mInitialMotionX);
        float dy = Math.abs(ev.getY() - mInitialMotionY);
        return dy > mTouchSlop && dy > dx;
    }

    private void dragTo(float y) {
        if (mSlideableView == null) {
            return;
        }
        mDragging = true;
        int top = (int) (mInitialDragTop + y - mInitialMotionY);
        top = Math.max(expandedTop(), Math.min(collapsedTop(), top));
        mDragTop = top;
        if (mPanelState != PanelState.DRAGGING) {
            mPanelState = PanelState.DRAGGING;
        }
        mSlideableView.offsetTopAndBottom(top - mSlideableView.getTop());
        invalidate();
        float slideOffset = slideOffsetForTop(top);
        for (PanelSlideListener listener : new ArrayList<>(mPanelSlideListeners)) {
            listener.onPanelSlide(mSlideableView, slideOffset);
        }
    }
}
