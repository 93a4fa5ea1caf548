/*
 * Turns touch gestures on a TappableSurfaceView into actions: single taps go to the view's tap
 * listeners, and scrolls become a broadcast saying whether to show the brightness or volume
 * control and how far the finger has moved. The listener list is the view's own list object, so
 * later adds or removes on the view show up here. The view feeds its touch events to a
 * GestureDetector built on this listener.
 */
package cms.myphoto.musicplayer.custom;

import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.custom.surfaceview.TappableSurfaceView;
import cms.myphoto.musicplayer.util.AppUtils;

import java.util.ArrayList;

public class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final String TAG = CustomGestureListener.class.getSimpleName();
    /**
     * Same list instance the view holds, not a copy; this class only iterates it.
     */
    private ArrayList<TappableSurfaceView.TapListener> listeners;
    private TappableSurfaceView tappableSurfaceView;

	public CustomGestureListener(TappableSurfaceView tappableSurfaceView){
        this.tappableSurfaceView = tappableSurfaceView;
        listeners = tappableSurfaceView.getListeners();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture at ACTION_DOWN, so later move and up events keep
        // arriving and the scroll and tap callbacks can fire.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        for (TappableSurfaceView.TapListener tapListener : listeners)
            tapListener.onTap(e);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Total offset from the gesture's start to now, not the per-callback delta: start y 500
        // and current y 300 give y = 200, so an upward drag is positive.
        float y = e1.getY() - e2.getY();
        float x = e1.getX() - e2.getX();
        // The display width and the touch x both go through the same pixel-to-dp helper before
        // they are compared.
        Context context = MusicPlayerApplication.getContext();
        // right half of the screen controls volume, left half brightness
        if (AppUtils.scalePixelsToDp(AppUtils.getDisplayWidth(context), context) / 2.0F < AppUtils.scalePixelsToDp(e2.getX(), context)) {
            broadcastShowBrightnessVolumeControl(true, false, x, y);
        } else {
            broadcastShowBrightnessVolumeControl(true, true, x, y);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	    float velocityY) {
        return true;
    }

    public void broadcastShowBrightnessVolumeControl(boolean is_show, boolean is_brightness_control, float pos_x, float pos_y) {
        Intent gestureIntent = new Intent();

        // Show and hide messages share this action; the extras tell receivers which one it is.
        gestureIntent.setAction("in.idroid.player.GESTURE");

        if (is_show) {
            gestureIntent.putExtra("show_gesture_control", true);
            gestureIntent.putExtra("show_gesture_pos_x", pos_x);
            gestureIntent.putExtra("show_gesture_pos_y", pos_y);

            if (is_brightness_control) {
                gestureIntent.putExtra("show_gesture_brightness_control", true);
            } else {
                gestureIntent.putExtra("show_gesture_brightness_control", false);
            }

        } else {
            // A hide message carries no position or brightness extras.
            gestureIntent.putExtra("show_gesture_control", false);
        }
        MusicPlayerApplication.getContext().sendBroadcast(gestureIntent);
    }
}
