package cms.myphoto.musicplayer.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.FrameLayout;
import android.widget.Toast;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.datamodel.Song;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AppUtils {

    /**
     * Decodes a drawable resource at about the requested size. A resource that is no bitmap file
     * (a shape or vector) is drawn into a bitmap of exactly that size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
        if (bitmap == null) {
            Drawable drawable = res.getDrawable(resId);
            bitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, reqWidth, reqHeight);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /**
     * Decodes the image behind uri (such as an album art Uri) at about the requested size.
     *
     * @return null when the data is no image
     * @throws FileNotFoundException when nothing can be read at uri
     */
    public static Bitmap loadArtWorkForNotification(Context context, Uri uri, int reqWidth, int reqHeight) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        closeQuietly(in);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        closeQuietly(in);
        return bitmap;
    }

    private static void closeQuietly(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The largest power of two that keeps both sides at least as large as requested.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Drawable getDrawableResource(int resId) {
        return MusicPlayerApplication.getContext().getResources().getDrawable(resId);
    }

    /**
     * A copy of the drawable tinted with the colour resource.
     */
    public static Drawable getTintedDrawable(Resources res, int drawableResId, int colorResId) {
        Drawable drawable = res.getDrawable(drawableResId).mutate();
        drawable.setColorFilter(res.getColor(colorResId), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * The extension of the file name at the end of path, without the period ("mp3"), or "" when
     * it has none.
     */
    public static String getFileExtension(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    /**
     * In pixels.
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float scalePixelsToDp(float pixels, Context context) {
        return pixels / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Makes the song the phone's ringtone. Without the permission to write system settings the
     * user is sent to the screen that grants it.
     */
    public static void setAsRingtone(Song song, Activity activity) {
        Uri contentUri = "VIDEO".equals(song.getMediaType())
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Uri songUri = ContentUris.withAppendedId(contentUri, song.getId());
        try {
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, songUri);
            Toast.makeText(activity, song.getTitle() + " is set as ringtone", Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(activity, "Allow this app to modify system settings to set a ringtone", Toast.LENGTH_LONG).show();
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }

    /**
     * Gives a card_layout row the theme colour (default_theme_color when none is set) when
     * pressed or selected.
     */
    @SuppressLint("NewApi")
    public static void applyThemeChangedToListSelector(AbstractActivity activity, FrameLayout container) {
        int themeColor = activity.getPlayerApplication().getThemeColor();
        ColorDrawable colorDrawable = new ColorDrawable(themeColor != -1 ? themeColor
                : activity.getResources().getColor(R.color.default_theme_color));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StateListDrawable background = (StateListDrawable) container.getBackground();
            background.addState(new int[]{android.R.attr.state_pressed}, colorDrawable);
            background.addState(new int[]{android.R.attr.state_selected}, colorDrawable);
        } else {
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed}, colorDrawable);
            background.addState(new int[]{android.R.attr.state_selected}, colorDrawable);
            container.setBackgroundDrawable(background);
        }
    }

    public static void showErrorDialogMaterial(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.lbl_ok, null)
                .show();
    }
}
