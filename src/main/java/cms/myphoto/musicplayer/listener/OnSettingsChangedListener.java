package cms.myphoto.musicplayer.listener;

/**
 * SettingsChangedReceiver passes the received broadcast action string as settingName.
 */
public interface OnSettingsChangedListener {
    /**
     * @param settingName - settingName for which changes has to be done
     *                    see {@link SettingsChangedReceiver} for settings name
     *
     */
    void settingsChanged( String settingName);
}
