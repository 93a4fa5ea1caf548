/*
 * Exercises the settings screen reached from the main screen's header button: theme colour,
 * library rescan, sleep timer, listener removal on close, background picture, and the FAQ and
 * licence dialogs. Before each test the app starts over the samples folder, and openSettings
 * builds SettingsActivity from the intent that the header button started. openSettings and tap are
 * static and package-visible, so other tests in the package can reuse them. Native graphics mode
 * makes the PNG encoding and cropping work on real pixels.
 */
package cms.myphoto.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.enums.HomeMenuItems;
import cms.myphoto.musicplayer.navigationdrawer.settings.SettingsActivity;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.service.MusicService;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;

/** The settings screen, opened with the main screen's settings button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	/**
	 * Unlike the other tests' string concatenation, this falls back to the working directory when
	 * app.basedir is unset.
	 */
	private static final File SAMPLES = new File(System.getProperty("app.basedir", "."), "samples");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Cms_MainActivity main;
	private SettingsActivity settings;

	@Before
	public void openSettings() throws Exception {
		Host.describeMedia(SAMPLES);
		Host.grantStorage();
		main = Host.start(new Intent(Intent.ACTION_MAIN));
		settings = openSettings(main);
	}

	static SettingsActivity openSettings(Cms_MainActivity main) {
		main.findViewById(R.id.headerLeftBtn).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		Host.idle();
		return settings;
	}

	/** Taps the row of the preference with the given key. */
	static void tap(SettingsActivity settings, String key) {
		ListView list = (ListView) settings.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				// ListView children are only the rows on screen, so the adapter position is
				// shifted by the first visible position to reach the row view. A preference
				// scrolled out of view would give a null view here.
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
				Host.idle();
				return;
			}
		}
		fail("no preference " + key);
	}

	private static RecyclerView page(Cms_MainActivity activity, int page) {
		// FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>",
		// so this reaches a page without holding the adapter. The page must already have been
		// created.
		return (RecyclerView) activity.getSupportFragmentManager()
			.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView().findViewById(R.id.cardList);
	}

	private void showSongs() {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(HomeMenuItems.SONGS.ordinal());
		Host.idle();
	}

	@Test
	public void themeColourIsAppliedAndLasts() {
		tap(settings, "listThemeColorPref");
		ViewGroup swatches = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		((ViewGroup) swatches.getChildAt(0)).getChildAt(1).performClick();
		Host.idle();
		// The click above picks swatch 1 of the first row, which is expected to apply entry 1 of
		// action_colors to the tabs and entry 1 of status_colors to the status bar. The swatch
		// order must therefore follow those arrays.
		int colour = settings.getResources().getIntArray(R.array.action_colors)[1];
		assertEquals(colour, ((ColorDrawable) main.findViewById(R.id.slidingTabs).getBackground()).getColor());
		assertEquals(settings.getResources().getIntArray(R.array.status_colors)[1], settings.getWindow().getStatusBarColor());
		// The theme row's widget frame holds a swatch whose GradientDrawable must show the chosen
		// colour.
		ViewGroup swatch = (ViewGroup) ((ListView) settings.findViewById(android.R.id.list)).getChildAt(1) // the theme row
			.findViewById(android.R.id.widget_frame);
		assertEquals(colour, ((GradientDrawable) swatch.getChildAt(0).getBackground()).getColor().getDefaultColor());

		// A main screen started afresh must show the colour too, so the choice is stored and not
		// only applied to the open screen.
		Cms_MainActivity again = Host.start(new Intent(Intent.ACTION_MAIN));
		assertEquals(colour, ((ColorDrawable) again.findViewById(R.id.slidingTabs).getBackground()).getColor());
		Drawable selector = page(again, 0).findViewHolderForAdapterPosition(0).itemView.getBackground();
		// The pressed state of the first card's background selector must also use the theme
		// colour.
		selector.setState(new int[]{android.R.attr.state_pressed});
		assertEquals(colour, ((ColorDrawable) selector.getCurrent()).getColor());
	}

	@Test
	public void rescanFindsSongsAddedSince() throws Exception {
		showSongs();
		// The samples hold four songs. One more file, copied into a temporary Music folder and
		// described to the host, must raise the count to five after the rescan.
		assertEquals(4, page(main, HomeMenuItems.SONGS.ordinal()).getAdapter().getItemCount());
		File late = new File(tmp.newFolder("Music"), "late.mp3");
		Files.copy(new File(SAMPLES, "Music/Anna/morning_light.mp3").toPath(), late.toPath());
		Host.describeFile(late);
		tap(settings, "prefRescan");
		assertEquals(settings.getString(R.string.lbl_scanning), ShadowToast.getTextOfLatestToast());
		// The rescan shows the scanning toast and closes the settings screen, and the Songs page
		// is shown again before counting.
		assertTrue(settings.isFinishing());
		showSongs();
		assertEquals(5, page(main, HomeMenuItems.SONGS.ordinal()).getAdapter().getItemCount());
	}

	/** The library's songs last an hour here, so that one plays until the sleep timer ends it. */
	private static void playLongSong() {
		for (Song song : Player.songs.getSongs()) {
			// MediaInfo(3_600_000, 0) gives every library file an hour's duration in milliseconds
			// and no preparation delay. Each timer used below, at most 30 minutes, therefore ends
			// before the song does.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getFilePath()), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		}
		Player.musicService.setCopyOfNowPlayingList();
		Player.musicService.playSong();
		assertEquals(MusicService.PlayerState.Playing, Player.musicService.serviceState);
	}

	/** Opens the sleep timer, checks the given choice, types the given minutes (if any) and presses Set. */
	private void setSleepTimer(int choice, String minutes) {
		tap(settings, "prefSleepTimer");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(choice).performClick();
		// With null minutes the custom field is left untouched, which lets a test press Set with
		// no value typed.
		if (minutes != null) {
			((EditText) dialog.findViewById(R.id.custom_value_edit_text)).setText(minutes);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	private String sleepTimerSummary() {
		return ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settingsContainer))
			.findPreference("prefSleepTimer").getSummary().toString();
	}

	@Test
	public void sleepTimerPausesPlaybackWhenTimeIsUp() {
		playLongSong();
		setSleepTimer(R.id.radioCustomMin, "1");
		assertEquals("1 minutes", sleepTimerSummary());
		// Advancing the main looper's clock by one minute lets the timer expire. Afterwards
		// playback must be paused and the summary back to the no-timer text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		Host.idle();
		assertEquals(MusicService.PlayerState.Paused, Player.musicService.serviceState);
		assertEquals(settings.getString(R.string.lbl_zero_sleep_time), sleepTimerSummary());
	}

	@Test
	public void sleepTimerChangedOrTurnedOffDropsTheEarlierOne() {
		playLongSong();
		setSleepTimer(R.id.radioTenMin, null);
		setSleepTimer(R.id.radioThirtyMin, null);
		assertEquals("30 minutes", sleepTimerSummary());
		// Eleven minutes pass the 10-minute mark but not the 30-minute one, so Playing here shows
		// the first timer was dropped when the second replaced it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
		Host.idle();
		assertEquals(MusicService.PlayerState.Playing, Player.musicService.serviceState);
		setSleepTimer(R.id.radioCloseSleepMode, null);
		assertEquals(settings.getString(R.string.lbl_zero_sleep_time), sleepTimerSummary());
		// Thirty more minutes, 41 in all, pass the 30-minute mark. Still Playing shows that
		// turning the timer off cancelled it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		Host.idle();
		assertEquals(MusicService.PlayerState.Playing, Player.musicService.serviceState);
	}

	@Test
	public void sleepTimerCustomWithoutMinutesIsRefused() {
		setSleepTimer(R.id.radioCustomMin, null);
		assertEquals(settings.getString(R.string.lbl_plz_enter_valid_value), ShadowToast.getTextOfLatestToast());
		// A refused custom value leaves the application's sleep timer at -1, the same value
		// expected when no timer is set.
		assertEquals(-1, ((MusicPlayerApplication) settings.getApplication()).getSleepTimer());
		assertEquals(settings.getString(R.string.lbl_zero_sleep_time), sleepTimerSummary());
	}

	@Test
	public void closedSettingsNoLongerListen() {
		// A second SettingsActivity is built so that its fragment can be followed through destroy
		// while the one from openSettings stays open.
		ActivityController<SettingsActivity> again = Robolectric.buildActivity(SettingsActivity.class).setup();
		Object fragment = again.get().getFragmentManager().findFragmentById(R.id.settingsContainer);
		MusicPlayerApplication application = (MusicPlayerApplication) settings.getApplication();
		assertTrue(application.getListSettingsChangedListener().contains(fragment));
		again.pause().stop().destroy();
		// After pause, stop and destroy, the fragment must no longer be in the application's
		// listener list.
		assertFalse(application.getListSettingsChangedListener().contains(fragment));
	}

	@Test
	public void backgroundImageIsPickedCroppedShownAndKept() throws Exception {
		tap(settings, "prebacktheme");
		// The background preference starts a chooser for a result, and the test answers it with a
		// 40×30 PNG written to the temporary folder.
		ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
		File picture = tmp.newFile("beach.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
		// The cropper is only created, and its result code and intent are handed straight back to
		// settings as if it had finished.
		Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
		shadowOf(settings).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		assertEquals(40, Glob.backgroundBitmap.getWidth());

		// The next start of the app takes the picture from the database.
		Glob.backgroundBitmap = null;
		// With both statics cleared, the 40-pixel width found below can only come from what the
		// new start reads back.
		AbstractActivity.mDataBase = null;
		Cms_MainActivity again = Host.start(new Intent(Intent.ACTION_MAIN));
		ImageView background = (ImageView) again.getSupportFragmentManager()
			.findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.theme);
		assertEquals(40, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void faqAndLicencesShowInDialogs() throws Exception {
		tap(settings, "prefFAQ");
		String faq;
		try (Scanner in = new Scanner(settings.getResources().openRawResource(R.raw.faq), "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole raw
			// file as one token.
			faq = in.useDelimiter("\\A").next();
		}
		assertEquals(faq.trim(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim());
		tap(settings, "prefLicence");
		WebView licences = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The licence dialog holds a WebView that loads the bundled asset. The read below checks
		// that the asset exists and is not empty.
		assertEquals("file:///android_asset/Licenses.html", shadowOf(licences).getLastLoadedUrl());
		try (InputStream in = settings.getAssets().open("Licenses.html")) {
			assertTrue(in.read() != -1);
		}
	}
}
