/*
 * A SurfaceView that passes its touch events to a GestureDetector backed by CustomGestureListener,
 * which calls the registered tap listeners and broadcasts the brightness or volume control on
 * scroll. When a finger lifts, this view broadcasts the matching hide message on the same action.
 * The tap listener list is owned here and shared by reference with the gesture listener.
 */
package cms.myphoto.musicplayer.custom.surfaceview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.custom.CustomGestureListener;

import java.util.ArrayList;

public class TappableSurfaceView extends SurfaceView {

    private GestureDetector gesture;
    /**
     * getListeners hands out this same object, so adding or removing here changes which listeners
     * receive taps.
     */
    private ArrayList<TapListener> listeners = new ArrayList<>();

    public TappableSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // created after listeners so the gesture listener gets the initialized list
        gesture = new GestureDetector(MusicPlayerApplication.getContext(), new CustomGestureListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Hides the control on every finger lift, whether or not a scroll happened; the
                // event still reaches the detector below, so a single tap can still fire.
                broadcastShowBrightnessVolumeControl(false, false);
                break;
            default:
                break;
        }
        // result is always false here, so the returned value is just the detector's.
        return result || gesture.onTouchEvent(event);
    }

    public interface TapListener {
        void onTap(MotionEvent event);
    }

    public void addTapListener(TapListener l) {
        listeners.add(l);
    }
    public void removeTapListener(TapListener l) {
        listeners.remove(l);
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public ArrayList<TapListener> getListeners() {
        return listeners;
    }

    /**
     * Unlike the gesture listener's version, this sends no position extras; within this class it
     * is only called to hide the control.
     */
    public void broadcastShowBrightnessVolumeControl(boolean is_show, boolean is_brightness_control) {
        Intent gestureIntent = new Intent();

        gestureIntent.setAction("in.idroid.player.GESTURE");

        if (is_show) {
            gestureIntent.putExtra("show_gesture_control", true);

            if (is_brightness_control) {
                gestureIntent.putExtra("show_gesture_brightness_control", true);
            } else {
                gestureIntent.putExtra("show_gesture_brightness_control", false);
            }

        } else {
            gestureIntent.putExtra("show_gesture_control", false);
        }
        MusicPlayerApplication.getContext().sendBroadcast(gestureIntent);
    }
}
