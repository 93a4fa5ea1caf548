/*
 * Robolectric tests that build MusicService directly, without any activity. The sample music
 * folder is described and scanned into Player.songs, the chosen paths are appended to
 * Player.nowPlayingList, and each state the service reports is recorded in told as "<state>
 * <title>". Time moves only by advancing the main looper's clock, which carries the shadowed
 * MediaPlayer through playback; a 3500 ms wait is long enough for a sample to finish.
 */
package cms.myphoto.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The music service's rules: the states it reports, how its queue goes on and where it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

	private static final File MUSIC = new File(System.getProperty("app.basedir", "."), "samples/Music");

	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty record.
	 */
	private final List<String> told = new ArrayList<>();

	private MusicService service(String... queue) throws Exception {
		Host.describeMedia(MUSIC);
		// Player is initialized before its song list scans the external volume; the lookups by
		// path below need that scan.
		Player.initialize(RuntimeEnvironment.getApplication());
		Player.songs.scanSongs(RuntimeEnvironment.getApplication(), "external", null);
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		// Each callback adds one entry such as "Playing Morning Light".
		service.setPlayerStateChangeListener((state, song) -> told.add(state + " " + song.getTitle()));
		for (String path : queue) {
			// Paths are made absolute, so they must match the paths the scan recorded.
			Player.nowPlayingList.add(Player.songs.getSongByPath(new File(MUSIC, path).getAbsolutePath()));
		}
		// Called only after the queue is filled, so the service works from the whole queue.
		service.setCopyOfNowPlayingList();
		return service;
	}

	private static void waitMs(long ms) {
		// Moves the looper clock on by ms and runs whatever falls due, with no real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void playsTheQueueInOrderAndStopsAtItsEnd() throws Exception {
		MusicService service = service("Anna/morning_light.mp3", "Ben/city_rain.mp3");
		service.playSong();
		// A first pause reports Paused and a second pause resumes. The 5000 ms in between shows
		// that a paused song does not run on.
		service.pausePlayer();
		waitMs(5000);
		service.pausePlayer();
		waitMs(3500);
		service.playNext();
		waitMs(3500);
		// The expected list is the full sequence of callbacks. After the last song in the queue
		// the service reports Stopped instead of going round again.
		assertEquals(List.of("Playing Morning Light", "Paused Morning Light", "Playing Morning Light",
			"Playing City Rain", "Stopped City Rain"), told);
		assertEquals(MusicService.PlayerState.Stopped, service.serviceState);

		// Play when stopped starts the current song again; previous at the first song replays it.
		service.pausePlayer();
		service.playPrevious();
		service.playPrevious();
		// subList(5, ...) skips the five entries already checked above.
		assertEquals(List.of("Playing City Rain", "Playing Morning Light", "Playing Morning Light"),
			told.subList(5, told.size()));
	}

	@Test
	public void aFileOutsideTheLibraryPlaysAloneAndOneThatCannotPlayStops() throws Exception {
		MusicService service = service("Anna/morning_light.mp3", "Ben/city_rain.mp3");
		// This path lies outside the scanned folder. ShadowMediaPlayer is given a 3000 ms duration
		// for it, so it plays, ends within the 3500 ms wait and is titled by its file name.
		String outside = new File(MUSIC.getParentFile(), "downloaded.mp3").getAbsolutePath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(outside), new ShadowMediaPlayer.MediaInfo(3000, 0));
		service.playSong(outside);
		waitMs(3500);
		// No media info is registered for gone.mp3, so the shadow player has nothing to play and
		// the service reports Stopped straight away.
		service.playSong(new File(MUSIC, "gone.mp3").getAbsolutePath());
		assertEquals(List.of("Playing downloaded.mp3", "Stopped downloaded.mp3", "Stopped gone.mp3"), told);
	}
}
