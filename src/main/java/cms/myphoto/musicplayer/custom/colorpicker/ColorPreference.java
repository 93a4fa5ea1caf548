/*
 * Shows the current theme colour as a small round swatch in the preference row and lets the user
 * pick another from a dialog grid. onBindView draws that swatch from getCurrentColor(). onClick
 * opens showDialog, which lays out R.array.action_colors in rows of COLUMNS swatches and rings the
 * one equal to the current colour. A tap records the colour in mChosenColor, passes it to the
 * listener and calls notifyChanged(), so the row is bound again and shows the new colour.
 */
package cms.myphoto.musicplayer.custom.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.R;

/**
 * A preference showing the current theme colour. A click opens a dialog of round swatches, one per
 * colour of {@code R.array.action_colors}; choosing one closes the dialog and passes the colour to
 * the {@link OnColorPickerDialogCloseListener}. Nothing is stored here: the listener applies the
 * colour.
 */
public class ColorPreference extends Preference {

    /**
     * Swatches per dialog row: ten colours give rows of 4, 4 and 2.
     */
    private static final int COLUMNS = 4;
    private static final int SWATCH_SIZE_DP = 48;
    private static final int SWATCH_MARGIN_DP = 8;
    private static final int WIDGET_SWATCH_SIZE_DP = 32;

    /**
     * May be null; a choice then only changes the swatch shown in this row.
     */
    private OnColorPickerDialogCloseListener mListener;
    /**
     * The colour chosen here, shown at once (the application takes it when the broadcast arrives);
     * -1 before a choice.
     */
    private int mChosenColor = -1;

    public ColorPreference(Context context) {
        super(context);
    }

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnColorPickerDialogCloseListener(OnColorPickerDialogCloseListener listener) {
        mListener = listener;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View frame = view.findViewById(android.R.id.widget_frame);
        // The instanceof test also skips a layout without a widget frame, where findViewById
        // returns null.
        if (frame instanceof ViewGroup) {
            ViewGroup widgetFrame = (ViewGroup) frame;
            // Cleared first, so binding the row again does not stack a second swatch next to the
            // old one.
            widgetFrame.removeAllViews();
            View swatch = new View(getContext());
            swatch.setBackgroundDrawable(createSwatch(getCurrentColor(), false));
            int size = dpToPx(WIDGET_SWATCH_SIZE_DP);
            widgetFrame.addView(swatch, new LinearLayout.LayoutParams(size, size));
            widgetFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onClick() {
        super.onClick();
        showDialog();
    }

    private void showDialog() {
        Context context = getContext();
        int[] colors = context.getResources().getIntArray(R.array.action_colors);
        int currentColor = getCurrentColor();

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = dpToPx(16);
        content.setPadding(padding, padding, padding, padding);

        // The dialog is created before the swatches so each swatch's listener can dismiss it. The
        // cancel button has no listener and only closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        LinearLayout row = null;
        int size = dpToPx(SWATCH_SIZE_DP);
        int margin = dpToPx(SWATCH_MARGIN_DP);
        for (int i = 0; i < colors.length; i++) {
            // A new row starts at i = 0, 4, 8 and so on. Index 0 always creates one, so row is
            // never null at addView.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                content.addView(row);
            }
            final int color = colors[i];
            View swatch = new View(context);
            // The ring appears only on an exact int match; a current colour that is not in the
            // array rings no swatch.
            swatch.setBackgroundDrawable(createSwatch(color, color == currentColor));
            swatch.setClickable(true);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    mChosenColor = color;
                    if (mListener != null) {
                        mListener.onColorSelected(color);
                    }
                    // notifyChanged() makes the preference bind again, which runs onBindView with
                    // the new mChosenColor.
                    notifyChanged();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch, params);
        }
        dialog.show();
    }

    /**
     * The colour just chosen, else the application's theme colour, or the default one when none is set.
     */
    @SuppressWarnings("deprecation")
    private int getCurrentColor() {
        // Once a colour is chosen here, it wins over the application's value for the life of this
        // preference object.
        if (mChosenColor != -1) {
            return mChosenColor;
        }
        Context application = getContext().getApplicationContext();
        // Any other application class falls through to the default colour resource.
        if (application instanceof MusicPlayerApplication) {
            int themeColor = ((MusicPlayerApplication) application).getThemeColor();
            if (themeColor != -1) {
                return themeColor;
            }
        }
        return getContext().getResources().getColor(R.color.default_theme_color);
    }

    /**
     * A filled circle; the selected one has a white ring inside a grey outline.
     */
    private GradientDrawable createSwatch(int color, boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        if (selected) {
            // The selected swatch gets a 3 dp white stroke; the others get a 1-pixel outline.
            drawable.setStroke(dpToPx(3), Color.WHITE);
        } else {
            drawable.setStroke(1, 0x33000000);
        }
        return drawable;
    }

    private int dpToPx(int dp) {
        // Rounds to whole pixels: 3 dp at density 1.5 gives 4.5, which becomes 5 px.
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }
}
