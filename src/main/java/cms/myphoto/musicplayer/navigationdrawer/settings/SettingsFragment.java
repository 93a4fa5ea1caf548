/*
 * Builds the app's settings screen from a preference XML and wires each entry to its action: theme
 * color, song rescan, sleep timer, equalizer, FAQ, licences and background image. Color, rescan
 * and equalizer clicks first try to show an interstitial ad; the fields fbadd_id and admob_ad
 * record which action was deferred, and the ad's close callback runs it. The sleep timer dialog
 * only broadcasts the new value; the application then calls settingsChanged on this registered
 * listener, which redraws the summary. Picking a background goes from the image chooser through
 * onActivityResult, then a storage permission request if needed, then the crop screen.
 */
package cms.myphoto.musicplayer.navigationdrawer.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cms.myphoto.musicplayer.Ads.Cms_Const;
import cms.myphoto.musicplayer.EqualizerActivity;
import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.custom.colorpicker.ColorPreference;
import cms.myphoto.musicplayer.custom.colorpicker.OnColorPickerDialogCloseListener;
import cms.myphoto.musicplayer.listener.AlreadyRegisteredForSettingsException;
import cms.myphoto.musicplayer.listener.InvalidSettingsRegistrationException;
import cms.myphoto.musicplayer.listener.OnSettingsChangedListener;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Preference screen whose click handlers and ad callbacks all share this instance's fields, so
 * every handler wired in onCreate depends on the ad objects created at its end.
 */
public class SettingsFragment extends PreferenceFragment implements OnSettingsChangedListener {

    /**
     * Id of the last checked radio button, or -1 if none was checked yet. Like sleepMinutes, it
     * persists across dialog openings.
     */
    int checkedIdGlobal = -1;
    int mSelectedColor = Color.BLACK;
    long sleepMinutes = 0;
    private Preference prefFAQ;
    private Preference prefLicence;
    private Preference prefRescan;
    private Preference prefSleepTimer;
    private ColorPreference listThemeColorPref;
    private Preference prefEqualizer;
    private SettingsActivity settingsActivity;
    private Context context;
    private MusicPlayerApplication playerApplication;
    private Uri uri;
    private OnColorPickerDialogCloseListener colorPickerDialogCloseListenerPrimary;
    private LinearLayout linearLayout;
    private CropImageView mCropImageView;
    private Uri mCropImageUri;
    private Preference prebacktheme;
    private static Bitmap backgroundBitmap;
    private static String capturePath;
    private SettingsFragment mFragments;
    public static String imagePath;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Last color picked in the color dialog; set before an ad is shown so the close callbacks can
     * broadcast it afterwards.
     */
    private int color;
    /**
     * Pending-action codes read when an ad closes: 0 opens the equalizer, 1 broadcasts the theme
     * color, and for admob_ad only, 2 starts a rescan. Both start at 0.
     */
    int admob_ad,fbadd_id;

    /**
     * Used when the framework recreates the fragment; settingsActivity then stays null until
     * onCreate fills it from getActivity().
     */
    public SettingsFragment() {
    }

    public SettingsFragment(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    /**
     * Reads a raw resource line by line and appends '\n' after each line, so non-empty text always
     * ends with a newline and an empty resource gives "". An IOException part way through drops
     * the text read so far and returns null.
     */
    private static String readTextFile(Context ctx, int resId)
    {
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(ctx.getResources().openRawResource(resId)));
        StringBuilder stringbuilder = new StringBuilder();
        String line = null;
        try
        {
            while ((line = bufferedreader.readLine()) != null)
            {
                stringbuilder.append(line);
                stringbuilder.append('\n');
            }
        }
        catch (IOException e)
        {
            return null;
        }
        return stringbuilder.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null == settingsActivity) {
            settingsActivity = (SettingsActivity) getActivity();
        }
        // Must run before the findPreference calls below, which look up keys defined in this XML.
        addPreferencesFromResource(R.xml.setting);

        playerApplication = (MusicPlayerApplication) settingsActivity.getApplicationContext();

        listThemeColorPref = (ColorPreference) getPreferenceManager().findPreference("listThemeColorPref");
        colorPickerDialogCloseListenerPrimary = new OnColorPickerDialogCloseListener() {
            @Override
            public void onColorSelected(int color) {
                // Kept so the ad close callbacks can apply the chosen color
                SettingsFragment.this.color = color;
                // Order of preference: a loaded Facebook interstitial, then a loaded AdMob one,
                // and otherwise the broadcast at once plus a StartApp ad. For example, with the
                // Facebook ad loaded, fbadd_id becomes 1 and the color is broadcast only in
                // onInterstitialDismissed.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    fbadd_id = 1;
                    interstitialAd.show();
                } else if (mInterstitialAd.isLoaded()) {
                    admob_ad = 1;
                    mInterstitialAd.show();
                }else {
                    broadcastThemeChangedIntent(color);
                    StartAppAd.showAd(settingsActivity);
                }
            }
        };
        listThemeColorPref.setOnColorPickerDialogCloseListener(colorPickerDialogCloseListenerPrimary);


        prefRescan = getPreferenceManager().findPreference("prefRescan");
        // Rescan offers only the AdMob interstitial. When it is shown, the toast, broadcast and
        // finish are postponed to onAdClosed through code 2.
        prefRescan.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public boolean onPreferenceClick(Preference preference) {
                if (mInterstitialAd.isLoaded()) {
                    admob_ad = 2;
                    mInterstitialAd.show();
                }
                else {
                    Toast.makeText(settingsActivity, getResources().getString(R.string.lbl_scanning), Toast.LENGTH_SHORT).show();
                    broadcastRescanSongsIntent();
                    settingsActivity.finish();
                    StartAppAd.showAd(settingsActivity);
                }
                // Returning false leaves the preference's default click handling in place.
                return false;
            }
        });

        prefSleepTimer = getPreferenceManager().findPreference("prefSleepTimer");
        // -1 means no timer is set. Otherwise the milliseconds are shown as whole minutes; for
        // example, 1,800,000 ms gives "30" followed by the minutes label. applySleepTimerChange
        // repeats this formatting for later updates.
        long sleepTimer = playerApplication.getSleepTimer();
        if (sleepTimer == -1) {
            prefSleepTimer.setSummary(settingsActivity.getResources().getString(R.string.lbl_zero_sleep_time));
        } else {
            prefSleepTimer.setSummary(String.valueOf(TimeUnit.MILLISECONDS.toMinutes(sleepTimer)) + " " + settingsActivity.getResources().getString(R.string.lbl_minutes));
        }
        prefSleepTimer.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openSetSleepTimerDialog();
                return false;
            }
        });



        prefEqualizer = getPreferenceManager().findPreference("prefEqualizer");
        prefEqualizer.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Same ad fallback as the color handler, with code 0, so the equalizer opens
                // either right away or after the ad is dismissed.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    fbadd_id = 0;
                    interstitialAd.show();
                } else if (mInterstitialAd.isLoaded()) {
                    admob_ad = 0;
                    mInterstitialAd.show();
                }else {
                    startActivity(new Intent(settingsActivity, EqualizerActivity.class));
                    StartAppAd.showAd(settingsActivity);
                }
                return false;
            }
        });

        prefFAQ = getPreferenceManager().findPreference("prefFAQ");
        prefFAQ.setOnPreferenceClickListener(new FaqPreferenceClickListener());
        prefLicence = getPreferenceManager().findPreference("prefLicence");
        prefLicence.setOnPreferenceClickListener(new LicencePreferenceClickListener());
        prebacktheme = getPreferenceManager().findPreference("prebacktheme");
        // Starts the image chooser; the result comes back through onActivityResult.
        prebacktheme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                onSelectImageClick(null);
                return false;
            }
        });

        // Registers this fragment so the summary refreshes when the sleep timer changes, until
        // onDestroy. A second registration throws and is only logged.
        try {
            playerApplication.setSettingsChangedListener(this);
        } catch (AlreadyRegisteredForSettingsException e) {
            e.printStackTrace();
        }


        // Created even when ads are off. Without loadAd nothing is loaded, so the isAdLoaded
        // checks fail and the handlers take their direct branch.
        interstitialAd = new InterstitialAd(getContext(), Cms_Const.FACEBOOK_INTERSTITIAL_1);
        if (Cms_Const.is_Ads_Active) {
            interstitialAd.loadAd();
            try {
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Runs the action deferred by the click that showed this ad, using the code
                    // stored in fbadd_id.
                    if (fbadd_id == 0)
                        startActivity(new Intent(settingsActivity, EqualizerActivity.class));
                    else if (fbadd_id == 1)
                        broadcastThemeChangedIntent(color);
                    // Loads the next ad so a later click can show one again.
                    interstitialAd.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
            }catch (Exception ignored){}
        }


        // Built for every instance because the click handlers call isLoaded on it unconditionally.
        // With ads off it never gets an ad unit or a request, so isLoaded stays false.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getContext());
        if (Cms_Const.is_Ads_Active) {
            try {
            mInterstitialAd.setAdUnitId(Cms_Const.ADMOB_INTERSTITIAL_1);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Same dispatch as the Facebook dismiss callback, plus code 2, which finishes
                    // the rescan flow and closes the settings activity.
                    if (admob_ad == 0)
                        startActivity(new Intent(settingsActivity, EqualizerActivity.class));
                    else if (admob_ad == 1)
                        broadcastThemeChangedIntent(color);
                    else if (admob_ad == 2) {
                        Toast.makeText(settingsActivity, getResources().getString(R.string.lbl_scanning), Toast.LENGTH_SHORT).show();
                        broadcastRescanSongsIntent();
                        settingsActivity.finish();
                    }
                    // Requests a fresh ad for the next deferred action.
                    requestNewInterstitial();
                }

                @Override
                public void onAdLoaded() {
                }
            });
            requestNewInterstitial();
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregisters the listener set in onCreate so the application stops calling back into
            // this destroyed fragment. Failure is only logged.
            playerApplication.removeSettingsChangedListener(this);
        } catch (InvalidSettingsRegistrationException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Builds an AdMob request with a test-device entry and loads it into mInterstitialAd. It is
     * reached only when ads are active, once in onCreate and after each close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Launches the crop screen on the host activity, so the crop result is delivered to that
     * activity rather than to this fragment.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .start(getActivity());
    }

    /**
     * The view argument is not used, and the preference handler passes null.
     */
    public void onSelectImageClick(View view) {
        CropImage.startPickImageActivity(getActivity());
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the image chooser is handled; a cancel or any other
        // request code is ignored.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(getActivity(), data);

            // Reading the picked URI may require the external storage permission.
            boolean requirePermissions = false;
            if (CropImage.isReadExternalStoragePermissionsRequired(getActivity(), imageUri)) {

                // request permissions and handle the result in onRequestPermissionsResult()
                requirePermissions = true;
                // Kept so onRequestPermissionsResult can resume cropping with the same image once
                // access is granted.
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
            }

            if (!requirePermissions) {
                startCropImageActivity(imageUri);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            // Only one permission is requested, so only the first grant result is checked. A
            // denial or an empty result leaves the picked image unused.
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri);
            }
        }
    }

    /**
     * Tells receivers elsewhere in the app about the new theme; the chosen color travels as the
     * int extra "themeColor".
     */
    public void broadcastThemeChangedIntent(int color) {
        Intent intent = new Intent();
        intent.setAction("in.idroid.player.THEME_CHANGED");
        intent.putExtra("themeColor", color);
        settingsActivity.sendBroadcast(intent);
    }

    /**
     * Carries no extras; the receiver decides how to rescan.
     */
    public void broadcastRescanSongsIntent() {
        Intent intent = new Intent();
        intent.setAction("in.idroid.player.RESCAN_SONGS");
        settingsActivity.sendBroadcast(intent);
    }

    /**
     * The duration travels in milliseconds, and 0 means the timer is cleared.
     */
    public void broadcastMusicAutoOffIntent(long milliSeconds) {
        Intent intent = new Intent();
        intent.setAction("in.idroid.player.MUSIC_AUTO_OFF");
        intent.putExtra("milliseconds", milliSeconds);
        settingsActivity.sendBroadcast(intent);
    }

    /**
     * The dialog only broadcasts the chosen duration. The preference summary is updated later,
     * when the application reports the change through settingsChanged.
     */
    private void openSetSleepTimerDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(settingsActivity);
        final View promptView = layoutInflater.inflate(R.layout.sleep_time, null);
        AlertDialog.Builder alert;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alert = new AlertDialog.Builder(settingsActivity);
        } else {
            alert = new AlertDialog.Builder(settingsActivity, R.style.AppCompatAlertDialogStyle);
        }
        // Set title
        alert.setCancelable(false);
        alert.setTitle(settingsActivity.getString(R.string.settings_music_auto_off));
        // Set alertDialog view
        alert.setView(promptView);
        RadioGroup radioGrpSleepTime = (RadioGroup) promptView.findViewById(R.id.radioGrpSleepTime);
        final EditText custom_value_edit_text = (EditText) promptView.findViewById(R.id.custom_value_edit_text);
        final TextView custom_value_text = (TextView) promptView.findViewById(R.id.custom_value_text);
        // The custom minutes field stays disabled until the custom radio button is checked.
        custom_value_edit_text.setEnabled(false);
        custom_value_text.setEnabled(false);

        radioGrpSleepTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // sleepMinutes is not reset when the dialog reopens, so pressing Set without a new
                // choice reuses the last preset value.
                checkedIdGlobal = checkedId;
                RadioButton radioButton = (RadioButton) promptView.findViewById(checkedId);
                // The custom choice leaves sleepMinutes unchanged; the typed value replaces it
                // only when Set is pressed.
                if (checkedId == R.id.radioCustomMin) {
                    custom_value_edit_text.setEnabled(true);
                    custom_value_text.setEnabled(true);
                } else if (checkedId == R.id.radioTenMin) {
                    disableCustomValues(custom_value_edit_text, custom_value_text);
                    sleepMinutes = 10;
                } else if (checkedId == R.id.radioTwentyMin) {
                    disableCustomValues(custom_value_edit_text, custom_value_text);
                    sleepMinutes = 20;
                } else if (checkedId == R.id.radioThirtyMin) {
                    disableCustomValues(custom_value_edit_text, custom_value_text);
                    sleepMinutes = 30;
                } else if (checkedId == R.id.radioSixtyMin) {
                    disableCustomValues(custom_value_edit_text, custom_value_text);
                    sleepMinutes = 60;
                } else if (checkedId == R.id.radioNintyMin) {
                    disableCustomValues(custom_value_edit_text, custom_value_text);
                    sleepMinutes = 90;
                } else if (checkedId == R.id.radioCloseSleepMode) {
                    disableCustomValues(custom_value_edit_text, custom_value_text);
                    sleepMinutes = 0;
                }
            }

            private void disableCustomValues(EditText custom_value_edit_text, TextView custom_value_text) {
                // Clearing the text matters because Set reads the field first, and any leftover
                // text would override the preset just chosen.
                custom_value_edit_text.setText("");
                custom_value_edit_text.setEnabled(false);
                custom_value_text.setEnabled(false);
            }
        });

        alert.setPositiveButton(settingsActivity.getString(R.string.lbl_set).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(DialogInterface dialog, int whichButton) {
                String str_custom_value_edit_text = custom_value_edit_text.getText().toString();
                // Non-empty text always wins over the radio preset. Text that does not parse as an
                // int makes Integer.valueOf throw.
                if (!str_custom_value_edit_text.isEmpty()) {
                    sleepMinutes = Integer.valueOf(str_custom_value_edit_text);
                }
                // A custom choice that resolves to 0, such as a typed "0", shows a toast and
                // broadcasts nothing. Note that empty custom text keeps the previous sleepMinutes,
                // for example 30.
                if (checkedIdGlobal == R.id.radioCustomMin && sleepMinutes == 0) {
                    Toast.makeText(settingsActivity, "" + settingsActivity.getResources().getString(R.string.lbl_plz_enter_valid_value), Toast.LENGTH_SHORT).show();
                } else {
                    // 0 clears the timer. Otherwise minutes become milliseconds; for example, a
                    // typed 45 broadcasts 2,700,000.
                    if (sleepMinutes == 0) {
                        broadcastMusicAutoOffIntent(0);
                    } else {
                        broadcastMusicAutoOffIntent(TimeUnit.MINUTES.toMillis(sleepMinutes));
                    }
                }
            }
        });

        // Cancel does nothing, but radio changes made in the dialog have already updated
        // sleepMinutes and checkedIdGlobal.
        alert.setNegativeButton(settingsActivity.getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();
    }

    /**
     * Shows the bundled raw FAQ text in a modal dialog. If readTextFile returns null, the dialog
     * has no message.
     */
    class FaqPreferenceClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            AlertDialog alertDialog = new AlertDialog.Builder(settingsActivity).create();
            alertDialog.setCancelable(false);
            alertDialog.setTitle(settingsActivity.getResources().getString(R.string.settings_support_preference_faq_title));
            try {
                alertDialog.setMessage(readTextFile(settingsActivity, R.raw.faq));
            } catch (Exception e) {
                e.printStackTrace();
            }
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
            return false;
        }
    }

    /**
     * Always opens the licences variant of the web view dialog.
     */
    class LicencePreferenceClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            showWebViewDialog(true);
            return false;
        }
    }

    /**
     * For licences, a bundled HTML asset is loaded into a WebView placed inside an AlertDialog.
     * When isLicenses is false, the about-us title and a remote page are used instead.
     */
    private void showWebViewDialog(boolean isLicenses) {
        AlertDialog.Builder alert = new AlertDialog.Builder(settingsActivity);
        String url = "";
        if (isLicenses) {
            String currentLang = Locale.getDefault().getLanguage().toString();
            if (currentLang != null && currentLang.equalsIgnoreCase("ja")) {
                url = "file:///android_asset/Licenses.html";
            } else {
                url = "file:///android_asset/Licenses.html";
            }
            alert.setTitle(settingsActivity.getString(R.string.settings_licence));
        } else {
            url = "http://company.example/contacts/";
            alert.setTitle(settingsActivity.getString(R.string.about_us));
        }
        WebView wv = new WebView(settingsActivity);
        wv.loadUrl(url);
        // Returning true after loading the link in the same view keeps any navigation inside the
        // dialog instead of handing it to another app.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        alert.setView(wv);
        alert.setNegativeButton(settingsActivity.getString(R.string.lbl_close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Called by the application for registered listeners. Only the sleep-timer action is handled,
     * and other actions are ignored.
     */
    @Override
    public void settingsChanged(String action) {
        if (action.equals("in.idroid.player.MUSIC_AUTO_OFF")) {
            applySleepTimerChange();
        }
    }

    /**
     * Re-reads the timer from the application, so the summary shows the stored value rather than
     * the one picked in the dialog.
     */
    private void applySleepTimerChange() {
        long sleepTimer = playerApplication.getSleepTimer();
        if (sleepTimer == -1) {
            prefSleepTimer.setSummary(settingsActivity.getResources().getString(R.string.lbl_zero_sleep_time));
        } else {
            prefSleepTimer.setSummary(String.valueOf(TimeUnit.MILLISECONDS.toMinutes(sleepTimer)) + " " + settingsActivity.getResources().getString(R.string.lbl_minutes));
        }
    }
}
