package cms.myphoto.musicplayer.custom.colorpicker;

/**
 * A callback interface for color picker dialog events
 */
public interface OnColorPickerDialogCloseListener {
    /**
     * @param color new selected color
     */
    void onColorSelected(int color);
}
