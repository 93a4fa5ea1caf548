/*
 * Drives the equalizer screen and checks that each control changes the live effect of the running
 * music service and is restored when a new service is created. Setup describes the sample media,
 * grants storage, starts the main activity through Host, taps the equalizer entry in the settings
 * and builds the screen from the intent that tap asked for. Each test acts on a view, lets
 * Host.idle run the queued work, and reads the effect back from Player.musicService and from a
 * freshly created service.
 */
package cms.myphoto.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import cms.myphoto.musicplayer.navigationdrawer.settings.SettingsActivity;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.service.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The equalizer screen, opened from the settings; the effects are the device's (ShadowEqualizerPreset). */
@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {

	private EqualizerActivity equalizer;

	@Before
	public void openEqualizer() throws Exception {
		Host.describeMedia(new File(System.getProperty("app.basedir", "."), "samples"));
		Host.grantStorage();
		SettingsActivity settings = SettingsTest.openSettings(Host.start(new Intent(Intent.ACTION_MAIN)));
		SettingsTest.tap(settings, "prefEqualizer");
		// Robolectric only records the started activity, so the intent is taken here and the
		// screen is built from it below.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(EqualizerActivity.class.getName(), intent.getComponent().getClassName());
		equalizer = Robolectric.buildActivity(EqualizerActivity.class, intent).setup().get();
		Host.idle();
	}

	/** A tap at the right end of a seek bar, as a finger does. */
	private static void touchEnd(SeekBar bar) {
		// The x of the track's right end, inside the padding, so the bar's progress goes to its
		// maximum; y 1 stays inside the bar.
		float x = bar.getWidth() - bar.getPaddingRight();
		long now = SystemClock.uptimeMillis();
		// Down and up at the same spot and time make a tap rather than a drag.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
		Host.idle();
	}

	/** The service as the app's next start creates it: new effects from the kept choices. */
	private static MusicService restartedService() {
		return Robolectric.buildService(MusicService.class).create().get();
	}

	@Test
	public void presetReachesTheEffectAndIsKept() {
		Spinner presets = (Spinner) equalizer.findViewById(R.id.spinner);
		assertEquals(3, presets.getCount());
		presets.setSelection(1);
		Host.idle();
		assertEquals(1, Player.musicService.getEqualizer().getCurrentPreset());
		assertEquals(1, restartedService().getEqualizer().getCurrentPreset());
	}

	@Test
	public void bandLevelReachesTheEffectAndIsKept() {
		ViewGroup bands = (ViewGroup) equalizer.findViewById(R.id.linearLayoutEqual);
		List<String> headings = new ArrayList<>();
		// The band layout alternates a heading TextView at even indices with that band's row at
		// odd ones, so stepping by two collects only the headings.
		for (int i = 0; i < bands.getChildCount(); i += 2) {
			headings.add(((TextView) bands.getChildAt(i)).getText().toString());
		}
		assertEquals("[60 Hz, 230 Hz, 910 Hz, 3600 Hz, 14000 Hz]", headings.toString());
		// Child 1 is the first band's row (60 Hz, band 0), and its child 1 is that row's seek bar.
		touchEnd((SeekBar) ((ViewGroup) bands.getChildAt(1)).getChildAt(1));
		// Moving a band by hand is expected to switch the preset spinner to position 2.
		assertEquals(2, ((Spinner) equalizer.findViewById(R.id.spinner)).getSelectedItemPosition());
		assertEquals(1500, Player.musicService.getEqualizer().getBandLevel((short) 0));
		assertEquals(1500, restartedService().getEqualizer().getBandLevel((short) 0));
	}

	@Test
	public void bassBoostReachesTheEffectAndIsKept() {
		touchEnd((SeekBar) ((ViewGroup) equalizer.findViewById(R.id.linearLayoutBass)).getChildAt(1));
		assertEquals(1000, Player.musicService.getBassBoost().getRoundedStrength());
		assertEquals(1000, restartedService().getBassBoost().getRoundedStrength());
	}

	@Test
	public void recreatedScreenLeavesOneReceiver() {
		Intent init = new Intent("in.idroid.player.INIT_EQUALIZER");
		int before = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(init).size();
		// A second screen is built while the one from setup still exists, so the count taken
		// before already includes that screen's receiver.
		ActivityController<EqualizerActivity> again = Robolectric.buildActivity(EqualizerActivity.class).setup();
		again.recreate();
		// Recreation must drop the old instance's receiver when it adds the new one's: one more
		// than before, not two.
		assertEquals(before + 1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(init).size());
	}
}
