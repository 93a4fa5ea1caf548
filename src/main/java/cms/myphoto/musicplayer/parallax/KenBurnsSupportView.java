package cms.myphoto.musicplayer.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The header picture of the genre screen. Screens use it as a plain ImageView.
 */
public class KenBurnsSupportView extends ImageView {

    public KenBurnsSupportView(Context context) {
        super(context);
    }

    public KenBurnsSupportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KenBurnsSupportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
