package cms.myphoto.musicplayer.parallax;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * A text colour span whose opacity can be changed, used to fade titles in.
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {

    private float mAlpha = 1f;

    public AlphaForegroundColorSpan(int color) {
        super(color);
    }

    /**
     * @param alpha 0 (invisible) to 1 (the colour's own opacity)
     */
    public void setAlpha(float alpha) {
        mAlpha = Math.max(0f, Math.min(1f, alpha));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        int color = getForegroundColor();
        ds.setColor(Color.argb((int) (Color.alpha(color) * mAlpha),
                Color.red(color), Color.green(color), Color.blue(color)));
    }
}
