package cms.myphoto.musicplayer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

/**
 * Static fields live for the whole process and are shared by every caller.
 */
public class Glob {
	public static Bitmap btback;
	public static BitmapDrawable bck;
	public static Uri bmp;
	public static Bitmap btm;

	public Glob() {
	}
}
