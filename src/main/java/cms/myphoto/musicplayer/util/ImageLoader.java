package cms.myphoto.musicplayer.util;

import android.content.ContentUris;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import cms.myphoto.musicplayer.MusicPlayerApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads media store video thumbnails off the main thread.
 */
public enum ImageLoader {
    INSTANCE;

    /**
     * Loads the mini thumbnail of the video with this media store id and hands it, or null when
     * there is none, to callBack on the main thread. The view is passed through untouched.
     */
    public void displayBitmap(final long id, final ImageView imageView, final ImageCallBack callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadThumbnail(id);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.imageDownloadingFinished(id, bitmap, imageView);
                    }
                });
            }
        });
    }

    /**
     * Asks the media store for an image of the video, which is its thumbnail.
     */
    private static Bitmap loadThumbnail(long id) {
        Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        try {
            AssetFileDescriptor descriptor = MusicPlayerApplication.getContext().getContentResolver()
                    .openTypedAssetFileDescriptor(videoUri, "image/*", null);
            InputStream in = descriptor.createInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
