package cms.myphoto.musicplayer.navigationdrawer;

import android.graphics.drawable.Drawable;

/**
 * One row of the navigation drawer: its label and its icon.
 */
public class NavigationItem {
    private String mText;
    private Drawable mDrawable;

    public NavigationItem(String text, Drawable drawable) {
        mText = text;
        mDrawable = drawable;
    }

    public String getText() {
        return mText;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }
}
