package cms.myphoto.musicplayer.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Told on the main thread when ImageLoader has loaded (or failed to load, image null) the image
 * for id.
 */
public interface ImageCallBack {
    void imageDownloadingFinished(Long id, Bitmap image, ImageView imageView);
}
