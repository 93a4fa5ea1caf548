/*
 * A round image button of fixed size that slides down to hide and back up to show. It is driven by
 * show()/hide() or by a RecyclerView scroll listener. Its background is rebuilt from three colours
 * whenever one of them changes: a state list of a pressed oval and a normal oval, wrapped in a
 * ripple on Lollipop and later. toggle() keeps the visible state in mVisible and, while the button
 * has no height yet, defers the move to the next pre-draw pass. ScrollDetector ignores small
 * scrolls, hides the button on downward scrolls and shows it on upward ones.
 */
package cms.myphoto.musicplayer.custom.floatingactionbutton;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;

import cms.myphoto.musicplayer.R;

/**
 * A round button floating over a list. It slides out below its parent's bottom edge when hidden
 * and back when shown.
 */
public class FloatingActionButton extends ImageButton {

    /**
     * The button is always measured as this square whatever its parent asks: 56 dp at density 3 is
     * 168 px each way.
     */
    private static final int SIZE_DP = 56;
    private static final int ANIMATION_DURATION = 200;
    /**
     * Scrolls shorter than this many pixels do not change the button's visibility.
     */
    private static final int SCROLL_THRESHOLD_DP = 4;

    private int mColorNormal;
    private int mColorPressed;
    private int mColorRipple;
    /**
     * Starts true, matching the initial translation of 0.
     */
    private boolean mVisible = true;

    public FloatingActionButton(Context context) {
        super(context);
        init();
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        mColorNormal = getResources().getColor(R.color.default_theme_color);
        // The pressed colour starts equal to the normal one, so pressing changes nothing visible
        // until setColorPressed gives it another value.
        mColorPressed = mColorNormal;
        mColorRipple = Color.WHITE;
        updateBackground();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = dpToPx(SIZE_DP);
        setMeasuredDimension(size, size);
    }

    public void setColorNormal(int color) {
        // Each setter rebuilds the background only when the colour actually changes.
        if (color != mColorNormal) {
            mColorNormal = color;
            updateBackground();
        }
    }

    public void setColorPressed(int color) {
        if (color != mColorPressed) {
            mColorPressed = color;
            updateBackground();
        }
    }

    public void setColorRipple(int color) {
        if (color != mColorRipple) {
            mColorRipple = color;
            updateBackground();
        }
    }

    public void show() {
        show(true);
    }

    public void show(boolean animate) {
        toggle(true, animate, false);
    }

    public void hide(boolean animate) {
        toggle(false, animate, false);
    }

    /**
     * Hides the button while the list scrolls towards its end and shows it while it scrolls back.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new ScrollDetector());
    }

    private void toggle(final boolean visible, final boolean animate, boolean force) {
        // A repeated request for the current state returns early; only the deferred pre-draw call
        // bypasses this with force.
        if (mVisible == visible && !force) {
            return;
        }
        // The state is recorded before any deferral, so an opposite call that arrives before
        // layout is not dropped as a repeat.
        mVisible = visible;
        int height = getHeight();
        if (height == 0 && !force) {
            // Not laid out yet: move it once its height is known.
            final ViewTreeObserver observer = getViewTreeObserver();
            if (observer.isAlive()) {
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ViewTreeObserver current = getViewTreeObserver();
                        if (current.isAlive()) {
                            // The listener removes itself, so the deferred move runs once. It
                            // passes force so the height and state checks do not schedule it
                            // again.
                            current.removeOnPreDrawListener(this);
                        }
                        toggle(visible, animate, true);
                        return true;
                    }
                });
                return;
            }
        }
        // Hiding moves the button down by its height plus its bottom margin, for example 168 + 48
        // = 216 px; showing returns it to 0.
        int translationY = visible ? 0 : height + getMarginBottom();
        if (animate) {
            animate().setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(ANIMATION_DURATION)
                    .translationY(translationY);
        } else {
            // A running animation is cancelled first so it does not overwrite the translation set
            // here.
            animate().cancel();
            setTranslationY(translationY);
        }
    }

    private int getMarginBottom() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Layout params without margins count as a bottom margin of 0.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        return 0;
    }

    private void updateBackground() {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so the pressed entry must come first.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createOval(mColorPressed));
        drawable.addState(new int[]{}, createOval(mColorNormal));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The ripple has no mask and draws in mColorRipple over the state list.
            setBackground(createRipple(drawable));
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Drawable createRipple(Drawable content) {
        return new RippleDrawable(ColorStateList.valueOf(mColorRipple), content, null);
    }

    private static Drawable createOval(int color) {
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(color);
        return oval;
    }

    private int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Turns the list's vertical scrolling into {@link ScrollDirectionListener} calls.
     */
    private class ScrollDetector extends RecyclerView.OnScrollListener implements ScrollDirectionListener {

        /**
         * The threshold is converted once, when the detector is made: 4 dp at density 2 is 8 px.
         */
        private final int mThreshold = dpToPx(SCROLL_THRESHOLD_DP);

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // At an 8 px threshold, a scroll step of 8 px is ignored and one of 9 px counts. Each
            // onScrolled step is judged on its own.
            if (Math.abs(dy) <= mThreshold) {
                return;
            }
            // A positive dy means the list's content moves toward its end, which hides the button.
            if (dy > 0) {
                onScrollDown();
            } else {
                onScrollUp();
            }
        }

        @Override
        public void onScrollDown() {
            hide(true);
        }

        @Override
        public void onScrollUp() {
            show(true);
        }
    }
}
