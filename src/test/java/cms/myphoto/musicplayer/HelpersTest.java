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

/** The first commit's helpers that no screen calls yet. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void databaseKeepsFavouritesAndOneImagePath() {
		Database database = new Database(RuntimeEnvironment.getApplication());
		database.open();
		assertNull(database.getPath());
		database.addPath("/sdcard/a.jpg");
		database.addPath("/sdcard/b.jpg");
		assertEquals("/sdcard/b.jpg", database.getPath());

		database.addFavourite("7");
		database.addFavourite("3");
		assertEquals(Arrays.asList("3", "7"), database.getFavourite());
		database.removeFavourite("7");
		assertEquals(Arrays.asList("3"), database.getFavourite());
		assertFalse(database.getFavouriteForId("7"));
		assertTrue(database.getFavouriteForId("3"));
	}

	@Test
	public void flagIsZeroUntilSet() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(0, Cms_Constant.getflage(context));
		Cms_Constant.setflage(context, 2);
		assertEquals(2, Cms_Constant.getflage(context));
	}

	/** Two albums in one Parcel, as a list extra carries them. */
	@Test
	public void albumInfoCrossesAParcel() {
		List<AlbumInfo> albums = new ArrayList<>();
		for (int i = 1; i <= 2; i++) {
			AlbumInfo album = new AlbumInfo();
			album.artworkUri = Uri.parse("content://media/external/audio/albumart/" + i);
			album.albumName = "Album " + i;
			album.artistName = "Artist " + i;
			album.filePath = "/sdcard/Music/" + i;
			album.songTitle = "Song " + i;
			album.songsCount = 10 + i;
			album.albumCount = 20 + i;
			album.year = 2000 + i;
			album.itemId = 30 + i;
			album.isSongSelected = i == 2;
			albums.add(album);
		}
		Parcel parcel = Parcel.obtain();
		parcel.writeTypedList(albums);
		parcel.setDataPosition(0);
		List<AlbumInfo> read = parcel.createTypedArrayList(AlbumInfo.CREATOR);
		parcel.recycle();
		for (int i = 0; i < 2; i++) {
			AlbumInfo album = read.get(i);
			assertEquals(albums.get(i).artworkUri, album.artworkUri);
			assertEquals("Album " + (i + 1) + "|Artist " + (i + 1) + "|/sdcard/Music/" + (i + 1) + "|Song " + (i + 1),
				album.albumName + "|" + album.artistName + "|" + album.filePath + "|" + album.songTitle);
			assertEquals(Arrays.asList(11 + i, 21 + i, 2001 + i, 31 + i, -1), Arrays.asList(album.songsCount,
				album.albumCount, album.year, (int) album.itemId, album.cardContentId));
			assertEquals(i == 1, album.isSongSelected);
		}
	}

	private static MotionEvent event(int action, float x, float y, long time) {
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
		view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 300, time));
		view.onTouchEvent(event(MotionEvent.ACTION_UP, 100, 300, time));
		assertEquals(1, taps.size());

		// Up on the left half (x 200 of 640 px), then down on the right half.
		float[][] drags = {{200, 300, 200, 200}, {600, 300, 590, 360}};
		for (float[] drag : drags) {
			time += 1000;
			view.onTouchEvent(event(MotionEvent.ACTION_DOWN, drag[0], drag[1], time));
			view.onTouchEvent(event(MotionEvent.ACTION_MOVE, drag[2], drag[3], time));
			view.onTouchEvent(event(MotionEvent.ACTION_UP, drag[2], drag[3], time));
		}
		Host.idle();
		assertEquals(1, taps.size());
		assertEquals(5, gestures.size());
		assertFalse(gestures.get(0).getBooleanExtra("show_gesture_control", true));
		assertGesture(gestures.get(1), true, 0, 100);
		assertFalse(gestures.get(2).getBooleanExtra("show_gesture_control", true));
		assertGesture(gestures.get(3), false, 10, -60);
		assertFalse(gestures.get(4).getBooleanExtra("show_gesture_control", true));
	}

	private static void assertGesture(Intent gesture, boolean brightness, float x, float y) {
		assertTrue(gesture.getBooleanExtra("show_gesture_control", false));
		assertEquals(brightness, gesture.getBooleanExtra("show_gesture_brightness_control", !brightness));
		assertEquals(x, gesture.getFloatExtra("show_gesture_pos_x", Float.NaN), 0f);
		assertEquals(y, gesture.getFloatExtra("show_gesture_pos_y", Float.NaN), 0f);
	}
}
