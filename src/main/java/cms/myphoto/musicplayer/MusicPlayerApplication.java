/*
 * Keeps app-wide state for the life of the process. onCreate stores the application context in a
 * static field and registers one SettingsChangedReceiver for the theme-changed and auto-off
 * actions. Every preference accessor then reads or writes one private SharedPreferences file
 * through that context. Screens add and remove themselves as settings listeners around their own
 * lifetime, and the sleep-timer fields are plain holders that this class neither schedules nor
 * cancels.
 */
package cms.myphoto.musicplayer;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;

import cms.myphoto.musicplayer.listener.AlreadyRegisteredForSettingsException;
import cms.myphoto.musicplayer.listener.InvalidSettingsRegistrationException;
import cms.myphoto.musicplayer.listener.OnSettingsChangedListener;
import cms.myphoto.musicplayer.listener.SettingsChangedReceiver;

import java.util.ArrayList;

/**
 * The application: saved settings (drawer item, equalizer preset, theme and status colours), the
 * settings listeners that SettingsChangedReceiver notifies, and the running sleep timer.
 */
public class MusicPlayerApplication extends Application {

    /**
     * Keys in the private preferences file; renaming one loses the value saved under the old key,
     * because the getters then fall back to their defaults.
     */
    private static final String PREFS_NAME = "player_settings";
    private static final String PREF_NAVIGATION_DRAWER_ITEM = "navigationDrawerSelectedItem";
    private static final String PREF_EQUALIZER_PRESET = "equalizerPreset";
    private static final String PREF_THEME_COLOR = "themeColor";
    private static final String PREF_STATUS_COLOR = "statusColor";

    /**
     * Set in onCreate; the static preference methods dereference it, so calling them before the
     * application's onCreate throws NullPointerException.
     */
    private static Context context;

    /**
     * Keeps registration order, and setSettingsChangedListener refuses duplicates, so each
     * listener appears at most once.
     */
    private ArrayList<OnSettingsChangedListener> listSettingsChangedListener = new ArrayList<>();
    /**
     * Milliseconds of the running sleep timer, -1 when none runs.
     */
    private long sleepTimer = -1;
    private Handler handlerAutoOffMusic;
    private Runnable runnableAutoOffMusic;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction("in.idroid.player.THEME_CHANGED");
        filter.addAction("in.idroid.player.MUSIC_AUTO_OFF");
        // The receiver is registered with the application context and is not unregistered here, so
        // it stays registered as long as the application object.
        registerReceiver(new SettingsChangedReceiver(), filter);
    }

    public static Context getContext() {
        return context;
    }

    private static SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    }

    public static int getNavigationDrawerSelectedItemPref() {
        // Defaults to 1, the LIBRARY row, because drawer position 0 is the header.
        return getPreferences().getInt(PREF_NAVIGATION_DRAWER_ITEM, 1);
    }

    public static void setNavigationDrawerSelectedItemPref(int position) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // following get already sees the new position.
        getPreferences().edit().putInt(PREF_NAVIGATION_DRAWER_ITEM, position).apply();
    }

    /**
     * The equalizer spinner position last chosen, -1 when none was.
     */
    public static int getEqualizerPresetPref() {
        return getPreferences().getInt(PREF_EQUALIZER_PRESET, -1);
    }

    public static void setEqualizerPresetPref(int position) {
        getPreferences().edit().putInt(PREF_EQUALIZER_PRESET, position).apply();
    }

    /**
     * -1 when no theme colour was chosen.
     */
    public int getThemeColor() {
        return getPreferences().getInt(PREF_THEME_COLOR, -1);
    }

    public void setThemeColor(int themeColor) {
        getPreferences().edit().putInt(PREF_THEME_COLOR, themeColor).apply();
    }

    /**
     * -1 when no status bar colour was chosen.
     */
    public int getStatusColor() {
        return getPreferences().getInt(PREF_STATUS_COLOR, -1);
    }

    public void setStatusColor(int statusColor) {
        getPreferences().edit().putInt(PREF_STATUS_COLOR, statusColor).apply();
    }

    public void setSettingsChangedListener(OnSettingsChangedListener listener) throws AlreadyRegisteredForSettingsException {
        // contains() compares with equals(), which is identity for listeners that do not override
        // it, so registering the same object twice throws while a new instance is accepted.
        if (listSettingsChangedListener.contains(listener)) {
            throw new AlreadyRegisteredForSettingsException("Listener already registered for settings changes");
        }
        listSettingsChangedListener.add(listener);
    }

    public void removeSettingsChangedListener(OnSettingsChangedListener listener) throws InvalidSettingsRegistrationException {
        // remove(Object) returns false when the listener is absent, so removing twice, or removing
        // one never added, throws.
        if (!listSettingsChangedListener.remove(listener)) {
            throw new InvalidSettingsRegistrationException("Listener is not registered for settings changes");
        }
    }

    public ArrayList<OnSettingsChangedListener> getListSettingsChangedListener() {
        // Returns the live list, not a copy, so adding or removing through it skips the duplicate
        // and absence checks above.
        return listSettingsChangedListener;
    }

    public long getSleepTimer() {
        return sleepTimer;
    }

    public void setSleepTimer(long sleepTimer) {
        this.sleepTimer = sleepTimer;
    }

    public Handler getHandlerAutoOffMusic() {
        return handlerAutoOffMusic;
    }

    public void setHandlerAutoOffMusic(Handler handlerAutoOffMusic) {
        this.handlerAutoOffMusic = handlerAutoOffMusic;
    }

    public Runnable getRunnableAutoOffMusic() {
        return runnableAutoOffMusic;
    }

    public void setRunnableAutoOffMusic(Runnable runnableAutoOffMusic) {
        this.runnableAutoOffMusic = runnableAutoOffMusic;
    }
}
