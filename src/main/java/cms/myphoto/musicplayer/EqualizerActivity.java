/*
 * Screen for viewing and changing the music service's equalizer and bass boost, with a native ad
 * strip underneath. onCreate gets both effects from Player.musicService, builds one seekbar row
 * per band, fills the preset spinner, and then adds the bass boost seekbar. The preset spinner and
 * the band seekbars drive each other: picking a preset moves the seekbars, and dragging a seekbar
 * saves every band level to the "custom" preferences and switches the spinner to its last entry,
 * "custom". The band UI must be built before the spinner is filled, because the preset listener
 * finds each seekbar by using its band index as the view id. A broadcast receiver swaps in new
 * effect objects when the service announces it has rebuilt them.
 */
package cms.myphoto.musicplayer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import cms.myphoto.musicplayer.Ads.Cms_Const;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.service.MusicService;
import cms.myphoto.musicplayer.slidinguppanel.SlidingUpPanelLayout;
import cms.myphoto.musicplayer.util.AppUtils;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

public class EqualizerActivity extends AbstractActivity implements View.OnClickListener {
    /**
     * Equalizer owned by the music service; the receiver can replace it, and every listener reads
     * this field at call time, so later changes go to the replacement.
     */
    private Equalizer mEqualizer;
    private BassBoost bassBoost;
    /**
     * Only the custom branch of the preset listener writes this, as its loop variable.
     */
    private short equalizerBandIndex;
    /**
     * Entries are the device presets in preset order, then one trailing "custom" entry, so
     * position getCount() - 1 always means custom.
     */
    Spinner equalizerPresetSpinner;
    private LinearLayout mLayoutBass;
    private LinearLayout visualLinearLayout;
    /**
     * The "custom" preference file holds one entry per band, keyed by the band index as a string,
     * with that band's level in millibels, plus the "bassboost" strength.
     */
    SharedPreferences prefs;
    private NativeAdsManager manager;
    private LinearLayout ll_native;
    private ImageView imgFreeApp;
    private TextView txtFreeApp;
    private NativeAdScrollView hscrollContainer;
    /**
     * Created when the activity instance is built, before onCreate runs.
     */
    private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
    /**
     * The first ad from the latest successful load; it keeps its old value if a later load returns
     * an empty list.
     */
    private NativeAdDetails nativeAdDetails;

    /**
     * Fallback ad path: shows the container and asks for up to three ads with bitmaps downloaded.
     * Only the first ad is shown, and the container is hidden again if loading fails.
     */
    private void showStartAppNative() {

        ll_native.setVisibility(View.VISIBLE);
        AdEventListener adListener = new AdEventListener() {

            @Override
            public void onReceiveAd(Ad ad) {
                ArrayList<NativeAdDetails> nativeAdsList = startAppNativeAd.getNativeAds();
                if (nativeAdsList.size() > 0) {
                    nativeAdDetails = nativeAdsList.get(0); // Only one for now.

                }

                // The impression is reported before the views are filled, and the views are filled
                // only when both were found in the layout.
                if (nativeAdDetails != null) {

                    // Report the impression for the returned native ad
                    nativeAdDetails.sendImpression(EqualizerActivity.this);
                    // Update image

                    if (imgFreeApp != null && txtFreeApp != null) {
                        imgFreeApp.setEnabled(true);
                        txtFreeApp.setEnabled(true);
                        imgFreeApp.setImageBitmap(nativeAdDetails.getImageBitmap());
                        txtFreeApp.setText(nativeAdDetails.getTitle());

                    }

                }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                ll_native.setVisibility(View.GONE);

                Log.e("MyApplication", "Error while loading Ad");
            }

        };
        startAppNativeAd.loadAd(new NativeAdPreferences().setAdsNumber(3).setAutoBitmapDownload(true).setPrimaryImageSize(3), adListener);
    }

    /**
     * Main ad path: hides the fallback container and asks for five native ads. On success it shows
     * them in a horizontal scroll view, and on error it hands over to showStartAppNative.
     */
    public void fbNativeScroll() {
        ll_native.setVisibility(View.GONE);
        manager = new NativeAdsManager(this, Cms_Const.FB_NATIVE_PUB_ID_2, 5);
        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // A second successful load removes the earlier scroll view first, so the layout
                // never holds two of them.
                if (hscrollContainer != null) {
                    LinearLayout parent = (LinearLayout) findViewById(R.id.hscrollContainer);
                    parent.removeView(hscrollContainer);
                }
                hscrollContainer = new NativeAdScrollView(EqualizerActivity.this, manager, NativeAdView.Type.HEIGHT_120);
                LinearLayout adView = (LinearLayout) findViewById(R.id.hscrollContainer);
                adView.addView(hscrollContainer);
            }

            @Override
            public void onAdError(AdError adError) {
                showStartAppNative();

            }
        });


        manager.loadAds(NativeAd.MediaCacheFlag.ALL);

    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {

        // The base class inflates the layout here, so all findViewById calls must come after this
        // line.
        super.onCreate(savedInstanceState, R.layout.activity_equalizer, "");


        initActionBar();
        visualLinearLayout = (LinearLayout) findViewById(R.id.visualLinearLayout);


        // Prefs must be set before the band and bass seekbars are built, because their listeners
        // write to it.
        prefs = getSharedPreferences("custom", Context.MODE_PRIVATE);
        // Player.musicService must already exist; this activity never creates it.
        mEqualizer = Player.musicService.getEqualizer();

        bassBoost = Player.musicService.getBassBoost();

        // Runs before equalizeSound because the preset listener it installs looks up the seekbars
        // this step creates.
        setupEqualizerFxAndUI();
        equalizeSound();
        // Setup the enhancements
        setupBassBoost();


        ll_native = (LinearLayout) findViewById(R.id.ll_native);
        ll_native.setVisibility(View.GONE);
        imgFreeApp = (ImageView) findViewById(R.id.imgFreeApp);
        txtFreeApp = (TextView) findViewById(R.id.txtFreeApp);

        if (Cms_Const.is_Ads_Active) {
            fbNativeScroll();
            ll_native.setVisibility(View.GONE);
        }


        // The receiver is registered on the application context, so it outlives this activity
        // unless it is unregistered in onPause (when finishing) or onDestroy.
        getApplicationContext().registerReceiver(initEqualizerReceiver, new IntentFilter("in.idroid.player.INIT_EQUALIZER"));


    }

    /**
     * Fills the preset spinner and sets its starting choice. For example, with five device presets
     * the names are indices 0 to 4, "custom" is index 5, and the count is 6.
     */
    private void equalizeSound() {
        ArrayList<String> equalizerPresetNames;
        ArrayAdapter<String> equalizerPresetSpinnerAdapter;
        equalizerPresetNames = new ArrayList<String>();
        equalizerPresetSpinner = (Spinner) findViewById(R.id.spinner);

        for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
            equalizerPresetNames.add(mEqualizer.getPresetName(i));
        }
        equalizerPresetNames.add(getString(R.string.custom));
        equalizerPresetSpinnerAdapter = new
                EqualizerAdapter(this, R.layout.spinnner_equalizer_row, equalizerPresetNames);

        equalizerPresetSpinner.setAdapter(equalizerPresetSpinnerAdapter);

        // Selects the effect's current preset if it is a valid index; otherwise it selects the
        // trailing custom entry.
        if (mEqualizer.getCurrentPreset() < mEqualizer.getNumberOfPresets() && mEqualizer.getCurrentPreset() >= 0)
            equalizerPresetSpinner.setSelection(mEqualizer.getCurrentPreset());
        else
            equalizerPresetSpinner.setSelection(equalizerPresetSpinner.getCount() - 1);

        equalizerPresetSpinner.setOnItemSelectedListener(new PresetSelectedListener());
        // Once the listener is attached, the stored preset choice overrides the selection above,
        // and the first preset is used when nothing is stored (-1).
        if (MusicPlayerApplication.getEqualizerPresetPref() != -1)
            equalizerPresetSpinner.setSelection(MusicPlayerApplication.getEqualizerPresetPref());
        else
            equalizerPresetSpinner.setSelection(0);

    }


    /**
     * Builds the equalizer UI: a frequency header and a seekbar row for every band.
     */
    private void setupEqualizerFxAndUI() {

        // Rows are added in band order, each as a frequency header followed by a min label,
        // seekbar and max label.
        LinearLayout linearLayoutEqual = (LinearLayout) findViewById(R.id.linearLayoutEqual);
        short numberFrequencyBands = mEqualizer.getNumberOfBands();
        // Level range in millibels. For example, [-1500, 1500] shows "-15 dB" and "15 dB"; the
        // integer division truncates toward zero.
        final short lowerEqualizerBandLevel = mEqualizer.getBandLevelRange()[0];
        final short upperEqualizerBandLevel = mEqualizer.getBandLevelRange()[1];
        for (short i = 0; i < numberFrequencyBands; i++) {
            final short equalizerBandIndex = i;
            TextView frequencyHeaderTextview = new TextView(this);
            frequencyHeaderTextview.setTextColor(getResources().getColor(R.color.white));

            LinearLayout.LayoutParams lpFrequency = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lpFrequency.setMargins(0, 10, 0, 10);
            frequencyHeaderTextview.setLayoutParams(lpFrequency);
            frequencyHeaderTextview.setGravity(Gravity.CENTER_HORIZONTAL);
            // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz; for example, 60000
            // becomes "60 Hz".
            frequencyHeaderTextview.setText((mEqualizer.getCenterFreq(equalizerBandIndex) / 1000) + " Hz");
            linearLayoutEqual.addView(frequencyHeaderTextview);

            LinearLayout lowerUpperEqualizerBandLevelTextviewContainer = new LinearLayout(this);
            lowerUpperEqualizerBandLevelTextviewContainer.setOrientation(LinearLayout.HORIZONTAL);
            TextView lowerEqualizerBandLevelTextview = new TextView(this);
            lowerEqualizerBandLevelTextview.setTextColor(getResources().getColor(R.color.white));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lowerEqualizerBandLevelTextview.setLayoutParams(layoutParams);
            lowerEqualizerBandLevelTextview.setText((lowerEqualizerBandLevel / 100) + " dB");

            TextView upperEqualizerBandLevelTextview = new TextView(this);
            upperEqualizerBandLevelTextview.setTextColor(getResources().getColor(R.color.white));
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            upperEqualizerBandLevelTextview.setLayoutParams(layoutParams);
            upperEqualizerBandLevelTextview.setText((upperEqualizerBandLevel / 100) + " dB");

            LinearLayout.LayoutParams seekbarpos = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            seekbarpos.weight = 1;
            SeekBar seekBar = new SeekBar(this);

            // The tint-list setters need API 21, so styling only happens above KitKat; older
            // devices keep the default seekbar look.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                seekbarpos.setMargins(0, 10, 0, 0);
                ShapeDrawable oval = new ShapeDrawable(new OvalShape());
                oval.setColorFilter(getResources().getColor(R.color.grey_ee), PorterDuff.Mode.SRC_IN);
                oval.setIntrinsicHeight(40);
                oval.setIntrinsicWidth(40);
                seekBar.setThumb(oval);
                seekBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_ee)));
                seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_ee)));
            }
            // The band index doubles as the view id so the preset listener can find the seekbar
            seekBar.setId(i);
            seekBar.setLayoutParams(seekbarpos);
            // Progress is an offset from the lowest level. With a range of [-1500, 1500] the max
            // is 3000, progress 0 means -1500 mB and progress 1500 means 0 mB.
            seekBar.setMax(upperEqualizerBandLevel - lowerEqualizerBandLevel);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Changes made in code while a preset is selected have fromUser false and the
                    // spinner not on custom, so they skip this block; the preset was already
                    // applied through usePreset. The custom-restore path passes through here and
                    // writes the saved levels into the effect.
                    if (fromUser || equalizerPresetSpinner.getSelectedItemPosition() == equalizerPresetSpinner.getCount() - 1) {
                        mEqualizer.setBandLevel(equalizerBandIndex, (short) (lowerEqualizerBandLevel + progress));
                        if (fromUser) {
                            SharedPreferences.Editor prefsEditor = prefs.edit();
                            prefsEditor.putInt(String.valueOf(equalizerBandIndex), mEqualizer.getBandLevel(equalizerBandIndex));
                            prefsEditor.commit();
                        }
                        // A user drag while a preset is selected saves every band's current level
                        // and then switches to custom. Because all bands are saved first, the
                        // custom restore that follows reads back exactly what is on screen.
                        if (equalizerPresetSpinner.getSelectedItemPosition() != equalizerPresetSpinner.getCount() - 1) {
                            SharedPreferences.Editor prefsEditor = prefs.edit();
                            short numberFrequencyBands = mEqualizer.getNumberOfBands();

                            for (short i = 0; i < numberFrequencyBands; i++) {
                                final short equalizerBandIndex = i;
                                prefsEditor.putInt(String.valueOf(equalizerBandIndex), mEqualizer.getBandLevel(equalizerBandIndex));
                            }
                            prefsEditor.commit();
                            // Passing false selects the item without animation; the preset
                            // listener still receives the change and runs its custom branch.
                            equalizerPresetSpinner.setSelection(equalizerPresetSpinner.getCount() - 1,false);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            lowerUpperEqualizerBandLevelTextviewContainer.addView(lowerEqualizerBandLevelTextview);
            lowerUpperEqualizerBandLevelTextviewContainer.addView(seekBar);
            lowerUpperEqualizerBandLevelTextviewContainer.addView(upperEqualizerBandLevelTextview);
            linearLayoutEqual.addView(lowerUpperEqualizerBandLevelTextviewContainer);
        }
    }

    /**
     * Spinner adapter that shows each preset name in the same custom row layout, both in the
     * closed spinner and in its dropdown.
     */
    public class EqualizerAdapter extends ArrayAdapter<String> {
        private ArrayList<String> equalizerPresetNames;

        public EqualizerAdapter(Context ctx, int txtViewResourceId, ArrayList<String> equalizerPresetNames) {
            super(ctx, txtViewResourceId, equalizerPresetNames);
            this.equalizerPresetNames = equalizerPresetNames;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("ViewHolder")
            View rowView = inflater.inflate(R.layout.spinnner_equalizer_row, parent, false);
            TextView txtEqualizer = (TextView) rowView.findViewById(R.id.txtEqualizer);
            txtEqualizer.setText(equalizerPresetNames.get(position));

            return rowView;
        }
    }

    /**
     * Sets up the bass boost UI and adds listener to the UI
     */
    private void setupBassBoost() {
        // The bass UI is added only when the device supports setting the strength; otherwise
        // linearLayoutBass stays empty.
        if (bassBoost.getStrengthSupported()) {
            mLayoutBass = (LinearLayout) findViewById(R.id.linearLayoutBass);
            TextView bassBoostTextview = new TextView(this);
            bassBoostTextview.setTextColor(getResources().getColor(R.color.white));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            bassBoostTextview.setLayoutParams(layoutParams);
            bassBoostTextview.setText(R.string.bass_boost_strength);
            mLayoutBass.addView(bassBoostTextview);

            LinearLayout.LayoutParams seekbarpos = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            SeekBar seekBar = new SeekBar(this);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                seekbarpos.setMargins(0, 10, 0, 0);
                ShapeDrawable oval = new ShapeDrawable(new OvalShape());
                oval.setColorFilter(getResources().getColor(R.color.grey_ee), PorterDuff.Mode.SRC_IN);
                oval.setIntrinsicHeight(40);
                oval.setIntrinsicWidth(40);
                seekBar.setThumb(oval);
                seekBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_ee)));
                seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_ee)));
            }
            seekBar.setLayoutParams(seekbarpos);
            mLayoutBass.addView(seekBar);
            // 1000 matches the BassBoost strength range of 0 to 1000, so progress maps directly to
            // strength.
            seekBar.setMax(1000);
            // The current strength is set before the listener is attached, so this first change
            // does not write to the preferences.
            seekBar.setProgress(bassBoost.getRoundedStrength());
            seekBar.setOnSeekBarChangeListener(new BassBoostSeekBarListener());
        }
    }

    /**
     * Shows the "equalizer" title and a back button whose clicks come to onClick below.
     */
    private void initActionBar() {
        TextView txtToolBarTitle = ((TextView) getToolbar().findViewById(R.id.toolbar_title));
        txtToolBarTitle.setVisibility(View.VISIBLE);
        txtToolBarTitle.setText(R.string.equalizer);
        Button btnHeaderLeft = (Button) getRlLayoutToolBar().findViewById(R.id.headerLeftBtn);
        btnHeaderLeft.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawableResource(R.drawable.ic_action_back), null, null, null);
        btnHeaderLeft.setVisibility(View.VISIBLE);
        btnHeaderLeft.setOnClickListener(this);
        btnHeaderLeft.bringToFront();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu, false);
        return true;
    }


    @Override
    public void onClick(View v) {
        // Only the back button is handled here; every other id goes to the base class.
        switch (v.getId()) {
            case R.id.headerLeftBtn:
                finish();
                break;
            default:
                super.onClick(v);
        }


    }

    @Override
    public void onPlayerStateChange(MusicService.PlayerState state, Song song) {
        // The mini player is shown only for Playing or Paused, and not while this screen is
        // closing.
        if (!this.isFinishing() && (state == MusicService.PlayerState.Playing || state == MusicService.PlayerState.Paused)) {
            setSlidingPlayerLayout();
        }
        super.onPlayerStateChange(state, song);
    }

    /**
     * Makes the drag view visible and sets a bottom margin on the content so the mini player does
     * not cover it. A hidden panel is brought to its collapsed state.
     */
    public void setSlidingPlayerLayout() {

        getDragView().setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) visualLinearLayout.getLayoutParams();
        // Convert the dps to pixels, based on density scale
        int pixel = (int) (65 * getResources().getDisplayMetrics().density + 0.5f);
        params.setMargins(0, 0, 0, pixel);
        // Apply the updated layout parameters to the visual layout
        visualLinearLayout.setLayoutParams(params);
        if (getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }



    @Override
    protected void onPause() {
        // The receiver is unregistered here when the activity is finishing, else in onDestroy. It
        // is nulled so neither unregisters it twice.
        if (this.isFinishing()) {
            if (initEqualizerReceiver != null) {
                getApplicationContext().unregisterReceiver(initEqualizerReceiver);
                initEqualizerReceiver = null;
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (initEqualizerReceiver != null) {
            getApplicationContext().unregisterReceiver(initEqualizerReceiver);
            initEqualizerReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Seekbar listener for adjusting the bass boost UI
     */
    class BassBoostSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            bassBoost.setStrength((short) progress);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // Stores the strength the effect reports back, which may differ from the requested
            // progress.
            prefsEditor.putInt("bassboost", bassBoost.getRoundedStrength());
            prefsEditor.commit();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

    }

    /**
     * Only swaps the effect references; the seekbars and spinner are not rebuilt or resynced to
     * the new objects.
     */
    class InitEqualizerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Null and empty actions are ignored, and only the init-equalizer action is handled.
            if (action != null && !action.isEmpty()) {
                if (action.equals("in.idroid.player.INIT_EQUALIZER")) {
                    mEqualizer = Player.musicService.getEqualizer();
                    bassBoost = Player.musicService.getBassBoost();
                }
            }
        }
    }

    /**
     * Registered on the application context in onCreate and set to null once unregistered; the
     * null check in onPause and onDestroy depends on this.
     */
    BroadcastReceiver initEqualizerReceiver = new InitEqualizerReceiver();

    /**
     * Applies the selected preset, or the saved custom levels, to the band seekbars
     */

    class PresetSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Preset branch: applies the preset to the effect, stores the choice, and then moves
            // each band's seekbar to the level the preset produced.
            if (position != equalizerPresetSpinner.getCount() - 1) {
                mEqualizer.usePreset((short) position);
                MusicPlayerApplication.setEqualizerPresetPref(position);
                short numberFrequencyBands = mEqualizer.getNumberOfBands();
                short lowerEqualizerBandLevel = mEqualizer.getBandLevelRange()[0];
                for (short i = 0; i < numberFrequencyBands; i++) {
                    final short equalizerBandIndex = i;
                    // The view id equals the band index, as set in setupEqualizerFxAndUI, so ids 0
                    // to bands-1 find the band seekbars.
                    SeekBar seekBar = (SeekBar) findViewById(equalizerBandIndex);
                    // These changes are made in code while a preset is selected, so the band
                    // listener neither writes to the effect again nor switches to custom.
                    seekBar.setProgress(mEqualizer.getBandLevel(equalizerBandIndex) - lowerEqualizerBandLevel);
                }
            } else {
                // Custom branch: the spinner is already on custom, so each setProgress here goes
                // through the band listener, which writes the saved level into the effect.
                MusicPlayerApplication.setEqualizerPresetPref(position);
                short numberFrequencyBands = mEqualizer.getNumberOfBands();
                short lowerEqualizerBandLevel = mEqualizer.getBandLevelRange()[0];
                for (short i = 0; i < numberFrequencyBands; i++) {
                    equalizerBandIndex = i;
                    SeekBar seekBar = (SeekBar) findViewById(equalizerBandIndex);
                    // A band with no saved level defaults to 0 mB. With a range of [-1500, 1500]
                    // that gives progress 1500, the middle of the seekbar.
                    seekBar.setProgress(prefs.getInt(String.valueOf(equalizerBandIndex), 0) - lowerEqualizerBandLevel);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }
}
