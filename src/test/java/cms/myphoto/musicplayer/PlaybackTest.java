/*
 * Robolectric tests that play music through the main activity's own views: a tap on a Songs row,
 * the panel buttons, the shuffle button, the fast-scroll bubble, album art, and a VIEW intent from
 * outside. songsPage describes a media folder, and openSongsPage grants storage, starts the
 * activity into the activity field and returns the Songs page's view. playing checks that
 * Player.musicService reports Playing and returns the current title. Time passes only through
 * waitMs, which moves the main looper's clock and then lets Host settle.
 */
package cms.myphoto.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cms.myphoto.musicplayer.enums.HomeMenuItems;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.service.MusicService.PlayerState;
import cms.myphoto.musicplayer.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Playing music as a user does it: the Songs page, its shuffle button, the player panel and a file
 * opened from another app.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	private static final File SAMPLES = new File(System.getProperty("app.basedir", "."), "samples");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by openSongsPage or by the intent test; panel reads from it, so one of those must run
	 * first.
	 */
	private Cms_MainActivity activity;

	private View songsPage() throws Exception {
		return songsPage(SAMPLES);
	}

	private View songsPage(File media) throws Exception {
		Host.describeMedia(media);
		return openSongsPage();
	}

	private View openSongsPage() {
		// Storage is granted before start so the activity scans right away instead of asking.
		Host.grantStorage();
		activity = Host.start(new Intent(Intent.ACTION_MAIN));
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(HomeMenuItems.SONGS.ordinal());
		Host.idle();
		return activity.getSupportFragmentManager()
			.findFragmentByTag("android:switcher:" + R.id.pager + ":" + HomeMenuItems.SONGS.ordinal()).getView();
	}

	private String panel(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String playing() {
		// The state is asserted first, so reading a title while paused or stopped fails the test.
		assertEquals(PlayerState.Playing, Player.musicService.serviceState);
		return Player.musicService.getCurrentSong().getTitle();
	}

	private static void waitMs(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		Host.idle();
	}

	@Test
	public void tappedSongPlaysAndTheLibraryGoesOnInOrder() throws Exception {
		RecyclerView list = songsPage().findViewById(R.id.cardList);
		// The panel stays hidden until something plays.
		assertEquals(PanelState.HIDDEN, activity.getSlidingUpPanelLayout().getPanelState());
		View row = list.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("Evening Tide", ((TextView) row.findViewById(R.id.txtSongTile)).getText().toString());
		// The description joins the duration as mm:ss and the album with " | ".
		assertEquals("00:03 | Sunrise", ((TextView) row.findViewById(R.id.txtSongDescription)).getText().toString());

		row.performClick();
		Host.idle();
		assertEquals("Evening Tide", playing());
		assertEquals(PanelState.COLLAPSED, activity.getSlidingUpPanelLayout().getPanelState());
		assertEquals("Evening Tide", panel(R.id.txtPanelTitle));
		assertEquals("Anna Reed", panel(R.id.txtPanelArtist));

		// 3500 ms lets the three-second Evening Tide end; the next song in library order is
		// Morning Light.
		waitMs(3500);
		assertEquals("Morning Light", playing());
		assertEquals("Morning Light", panel(R.id.txtPanelTitle));
		// Library positions 1 and 2 are Evening Tide and Morning Light. The recently played list
		// holds the newest id first.
		long evening = Player.songs.getSongs().get(1).getId();
		long morning = Player.songs.getSongs().get(2).getId();
		assertEquals("[" + morning + ", " + evening + "]",
			AbstractActivity.mDataBase.getRecentlyPlayedSongsPlaylist().getSongIds().toString());
	}

	@Test
	public void panelButtonsPauseResumeSkipAndBackCollapses() throws Exception {
		RecyclerView list = songsPage().findViewById(R.id.cardList);
		// Row 0 is City Rain, the title the resume check below expects.
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		Host.idle();

		activity.findViewById(R.id.btnPanelPlayPause).performClick();
		assertEquals(PlayerState.Paused, Player.musicService.serviceState);
		// Five seconds spent paused must neither end nor skip the song.
		waitMs(5000);
		assertEquals(PlayerState.Paused, Player.musicService.serviceState);
		activity.findViewById(R.id.btnPanelPlayPause).performClick();
		assertEquals("City Rain", playing());

		View drag = activity.findViewById(R.id.dragView);
		int[] at = new int[2];
		drag.getLocationInWindow(at);
		// The finger goes down and up at the same point in the middle of the drag view, so it
		// moves no distance, and the collapsed panel expands.
		touch(activity.getWindow().getDecorView(), at[0] + drag.getWidth() / 2, at[1] + drag.getHeight() / 2,
			at[1] + drag.getHeight() / 2);
		assertEquals(PanelState.EXPANDED, activity.getSlidingUpPanelLayout().getPanelState());
		// From City Rain, Next goes to Evening Tide, the next song in library order, and Previous
		// comes back to City Rain.
		activity.findViewById(R.id.btnNext).performClick();
		assertEquals("Evening Tide", playing());
		activity.findViewById(R.id.btnPrevious).performClick();
		assertEquals("City Rain", playing());
		activity.findViewById(R.id.btnPlayPause).performClick();
		assertEquals(PlayerState.Paused, Player.musicService.serviceState);

		// Back on an expanded panel collapses it and does not leave the activity.
		activity.onBackPressed();
		assertEquals(PanelState.COLLAPSED, activity.getSlidingUpPanelLayout().getPanelState());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void shuffleButtonPlaysEverySong() throws Exception {
		// The floating button on the Songs page starts shuffled play.
		songsPage().findViewById(R.id.fab).performClick();
		Set<String> played = new HashSet<>();
		// There are four rounds of 3500 ms, and each song is shorter than that. The set can hold
		// all four titles only if no song repeats, and after the fourth song the queue has ended.
		for (int i = 0; i < 4; i++) {
			played.add(playing());
			waitMs(3500);
		}
		assertEquals(new HashSet<>(Arrays.asList("City Rain", "Evening Tide", "Morning Light", "Neon Road")), played);
		assertEquals(PlayerState.Stopped, Player.musicService.serviceState);
	}

	@Test
	public void bubbleShowsFirstLetterAndScrollingHidesShuffleButton() throws Exception {
		// Four copies of each sample, in folders 0 to 3, give sixteen songs, enough for the list
		// to scroll and the fast scroller to act.
		File media = tmp.newFolder();
		for (int i = 0; i < 4; i++) {
			for (String name : new String[]{"Anna/evening_tide", "Anna/morning_light", "Ben/city_rain", "Ben/neon_road"}) {
				File copy = new File(media, i + "/" + name + ".mp3");
				copy.getParentFile().mkdirs();
				Files.copy(new File(SAMPLES, "Music/" + name + ".mp3").toPath(), copy.toPath());
			}
		}
		View page = songsPage(media);
		View scroller = page.findViewById(R.id.fastscroller);
		TextView bubble = (TextView) ((ViewGroup) scroller).getChildAt(0);
		// A press near the right edge at 60% of the height. Sorted titles come in runs of four C,
		// E, M and N, so about 0.6 × 16 ≈ 9.6 falls in the M run at 8 to 11.
		scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, scroller.getWidth() - 2,
			scroller.getHeight() * 0.6f, 0));
		assertTrue(bubble.isShown());
		assertEquals("M", bubble.getText().toString());
		// Lifting the finger and scrolling back to the top reset the list before the scroll
		// checks.
		scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		((RecyclerView) page.findViewById(R.id.cardList)).scrollToPosition(0);
		Host.idle();

		View list = page.findViewById(R.id.cardList);
		View fab = page.findViewById(R.id.fab);
		// Dragging up from 80% to 15% scrolls the list down and slides the button away by at least
		// its own height. Dragging back down returns it to zero translation.
		touch(list, 100, list.getHeight() * 0.8f, list.getHeight() * 0.15f);
		waitMs(1000);
		assertTrue(fab.getTranslationY() >= fab.getHeight());
		touch(list, 100, list.getHeight() * 0.15f, list.getHeight() * 0.8f);
		waitMs(1000);
		assertEquals(0f, fab.getTranslationY(), 0f);
	}

	/**
	 * A finger put down at (x, fromY) that moves to toY in small steps and lifts.
	 */
	private static void touch(View view, float x, float fromY, float toY) {
		// Every event shares one down time.
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
		// Ten moves, 10 ms apart, each going a further tenth of the way; step 10 lands exactly on
		// toY, and the up follows at 110 ms.
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x,
				fromY + (toY - fromY) * step / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x, toY, 0));
		Host.idle();
	}

	@Test
	public void rowsPanelAndDrawerHeaderShowTheArt() throws Exception {
		Host.describeMedia(SAMPLES);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		ContentValues art = new ContentValues();
		// The album id of Sunrise is read back from the media store.
		try (Cursor cursor = resolver.query(media, new String[]{"album_id"}, "album = 'Sunrise'", null, null)) {
			cursor.moveToFirst();
			art.put("album_id", cursor.getLong(0));
		}
		art.put("_data", System.getProperty("app.basedir", ".") + "/src/main/res/drawable-xhdpi/ic_context.png");
		// An albumart row ties that album id to an app drawable, which gives Sunrise's songs art
		// to load.
		resolver.insert(Uri.parse("content://media/external/audio/albumart"), art);
		RecyclerView list = openSongsPage().findViewById(R.id.cardList);
		RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.drawerList);
		ImageView panelArt = (ImageView) activity.findViewById(R.id.imgPanelArt);
		// Before anything plays, the drawer header shows no loaded art.
		assertFalse(showsArt((ImageView) drawer.findViewHolderForAdapterPosition(0).itemView));

		View row = list.findViewHolderForAdapterPosition(1).itemView;
		ImageView rowArt = (ImageView) row.findViewById(R.id.imgProfilePic);
		row.performClick();
		Host.idle();
		ImageView header = (ImageView) drawer.findViewHolderForAdapterPosition(0).itemView;
		// Glide loads off the main thread, so each round sleeps real time and also idles the
		// looper, for up to 200 rounds of 20 ms, until all three views show art. The header holder
		// is fetched again each round in case it was rebound.
		for (int i = 0; i < 200 && !(showsArt(header) && showsArt(panelArt) && showsArt(rowArt)); i++) {
			Thread.sleep(20);
			waitMs(20);
			header = (ImageView) drawer.findViewHolderForAdapterPosition(0).itemView;
		}
		assertTrue(showsArt(header));
		assertTrue(showsArt(panelArt));
		assertTrue(showsArt(rowArt));
		// City Rain has no art: its image is not a Glide drawable, and its placeholder view has a
		// drawable.
		View noArt = list.findViewHolderForAdapterPosition(0).itemView;
		assertFalse(showsArt((ImageView) noArt.findViewById(R.id.imgProfilePic)));
		assertTrue(((ImageView) noArt.findViewById(R.id.imgPlaceHolder)).getDrawable() != null);
	}

	/**
	 * Whether the image is one Glide loaded (it cross-fades in from the placeholder).
	 */
	private static boolean showsArt(ImageView image) {
		Drawable drawable = image.getDrawable();
		// A cross-fade keeps the placeholder as layer 0 and the loaded image as layer 1, so layer
		// 1 is the one tested.
		if (drawable instanceof TransitionDrawable) {
			drawable = ((TransitionDrawable) drawable).getDrawable(1);
		}
		return drawable instanceof GlideDrawable;
	}

	@Test
	public void fileOpenedFromAnotherAppPlaysAfterTheScan() throws Exception {
		Host.describeMedia(SAMPLES);
		Host.grantStorage();
		Intent view = new Intent(Intent.ACTION_VIEW)
			.setDataAndType(Uri.fromFile(new File(SAMPLES, "Music/Ben/neon_road.mp3")), "audio/mpeg");
		// The VIEW intent for an audio/mpeg file must resolve to the main activity. Starting the
		// activity with that intent plays Neon Road after the scan and shows the panel.
		assertEquals(Cms_MainActivity.class.getName(),
			RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
		activity = Host.start(view);
		assertEquals("Neon Road", playing());
		assertEquals("Neon Road", panel(R.id.txtPanelTitle));
		assertTrue(activity.findViewById(R.id.dragView).isShown());
	}
}
