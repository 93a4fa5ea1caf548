package cms.myphoto.musicplayer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

/**
 * Process-wide static slots for bitmaps, a drawable and an album-art Uri, shared between classes.
 */
public class Glob {
	public static Bitmap backgroundBitmap;
	public static BitmapDrawable bck;
	public static Uri albumArtUri;
	public static Bitmap headerBitmap;

	public Glob() {
	}
}
