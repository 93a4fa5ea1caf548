/*
 * Covers helpers outside the screens: the Database for favourites and one image path, the flag in
 * Cms_Constant, AlbumInfo's Parcelable round trip and the touch handling of TappableSurfaceView.
 * Each test builds its object on the Robolectric application and checks it through its own calls,
 * with no activity started.
 */
package cms.myphoto.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;

import cms.myphoto.musicplayer.custom.surfaceview.TappableSurfaceView;
import cms.myphoto.musicplayer.database.Database;
import cms.myphoto.musicplayer.datamodel.AlbumInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Helpers that no screen calls yet. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void databaseKeepsFavouritesAndOneImagePath() {
		Database database = new Database(RuntimeEnvironment.getApplication());
		database.open();
		assertNull(database.getPath());
		database.addPath("/sdcard/a.jpg");
		database.addPath("/sdcard/b.jpg");
		// A second addPath replaces the first, so only the latest path is read back.
		assertEquals("/sdcard/b.jpg", database.getPath());

		database.addFavourite("7");
		database.addFavourite("3");
		// Favourites come back as 3 then 7, not in the order they were added.
		assertEquals(Arrays.asList("3", "7"), database.getFavourite());
		database.removeFavourite("7");
		assertEquals(Arrays.asList("3"), database.getFavourite());
		// getFavouriteForId reflects the removal above.
		assertFalse(database.getFavouriteForId("7"));
		assertTrue(database.getFavouriteForId("3"));
	}

	@Test
	public void flagIsZeroUntilSet() {
		Context context = RuntimeEnvironment.getApplication();
		// With nothing stored yet, getFlag reads 0.
		assertEquals(0, Cms_Constant.getFlag(context));
		Cms_Constant.setFlag(context, 2);
		assertEquals(2, Cms_Constant.getFlag(context));
	}

	/** Two albums in one Parcel, as a list extra carries them. */
	@Test
	public void albumInfoCrossesAParcel() {
		AlbumInfo album = new AlbumInfo();
		album.artworkUri = Uri.parse("content://media/external/audio/albumart/1");
		album.albumName = "Album";
		album.artistName = "Artist";
		album.filePath = "/sdcard/Music/1";
		album.songTitle = "Song";
		// The numbers all differ, so reading any two of them in swapped order would fail an
		// equality below.
		album.songsCount = 11;
		album.albumCount = 21;
		album.year = 2001;
		album.itemId = 31;
		album.isSongSelected = true;
		Parcel parcel = Parcel.obtain();
		album.writeToParcel(parcel, 0);
		// A string written after the album lets the test check that createFromParcel reads exactly
		// the bytes writeToParcel wrote.
		parcel.writeString("next");
		parcel.setDataPosition(0);
		AlbumInfo read = AlbumInfo.CREATOR.createFromParcel(parcel);
		assertEquals("next", parcel.readString());
		parcel.recycle();
		assertEquals(album.artworkUri, read.artworkUri);
		assertEquals("Album|Artist|/sdcard/Music/1|Song",
			read.albumName + "|" + read.artistName + "|" + read.filePath + "|" + read.songTitle);
		// cardContentId was never set and comes back as -1.
		assertEquals(Arrays.asList(11, 21, 2001, 31, -1), Arrays.asList(read.songsCount,
			read.albumCount, read.year, (int) read.itemId, read.cardContentId));
		assertTrue(read.isSongSelected);
	}

	private static MotionEvent event(int action, float x, float y, long time) {
		// A down event ends at its own time; any other action gets an event time 40 ms after its
		// down time.
		return MotionEvent.obtain(time, time + (action == MotionEvent.ACTION_DOWN ? 0 : 40), action, x, y, 0);
	}

	/** On an xhdpi screen, 320 dp = 640 px wide: the halves are judged in one unit. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void surfaceTapsReachListenersAndDragsBroadcastTheGesture() {
		Context app = MusicPlayerApplication.getContext();
		final List<Intent> gestures = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				gestures.add(intent);
			}
		}, new IntentFilter("in.idroid.player.GESTURE"));
		TappableSurfaceView view = new TappableSurfaceView(app, null);
		final List<MotionEvent> taps = new ArrayList<>();
		view.addTapListener(new TappableSurfaceView.TapListener() {
			@Override
			public void onTap(MotionEvent event) {
				taps.add(event);
			}
		});
		long time = SystemClock.uptimeMillis();
		// A down and an up at one point count as a tap.
		view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 300, time));
		view.onTouchEvent(event(MotionEvent.ACTION_UP, 100, 300, time));
		assertEquals(1, taps.size());

		// Up on the left half (x 200 of 640 px), then down on the right half.
		float[][] drags = {{200, 300, 200, 200}, {600, 300, 590, 360}};
		for (float[] drag : drags) {
			// Each drag starts 1000 ms after the one before, with its own down time.
			time += 1000;
			view.onTouchEvent(event(MotionEvent.ACTION_DOWN, drag[0], drag[1], time));
			view.onTouchEvent(event(MotionEvent.ACTION_MOVE, drag[2], drag[3], time));
			view.onTouchEvent(event(MotionEvent.ACTION_UP, drag[2], drag[3], time));
		}
		Host.idle();
		// The drags add no taps.
		assertEquals(1, taps.size());
		// The five broadcasts alternate hiding (show_gesture_control false) and showing, with one
		// showing per drag.
		assertEquals(5, gestures.size());
		assertFalse(gestures.get(0).getBooleanExtra("show_gesture_control", true));
		// The first drag is on the left half (200 < 320 px), so it adjusts brightness; offsets are
		// start minus end: x 200 − 200 = 0, y 300 − 200 = 100.
		assertGesture(gestures.get(1), true, 0, 100);
		assertFalse(gestures.get(2).getBooleanExtra("show_gesture_control", true));
		// The second drag is on the right half, so not brightness: x 600 − 590 = 10, y 300 − 360 =
		// −60.
		assertGesture(gestures.get(3), false, 10, -60);
		assertFalse(gestures.get(4).getBooleanExtra("show_gesture_control", true));
	}

	private static void assertGesture(Intent gesture, boolean brightness, float x, float y) {
		// Each default is the opposite of the expected value, and NaN never equals a float, so a
		// missing extra fails.
		assertTrue(gesture.getBooleanExtra("show_gesture_control", false));
		assertEquals(brightness, gesture.getBooleanExtra("show_gesture_brightness_control", !brightness));
		assertEquals(x, gesture.getFloatExtra("show_gesture_pos_x", Float.NaN), 0f);
		assertEquals(y, gesture.getFloatExtra("show_gesture_pos_y", Float.NaN), 0f);
	}
}
