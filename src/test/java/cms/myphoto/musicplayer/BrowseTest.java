/*
 * Robolectric tests that step through the main screen's pager pages (albums at 0, artists at 1,
 * genres at 2) and the artist, genre and album screens they open. They check row titles, the
 * intents that are started, the header pictures and what the static Player service plays. Before
 * each test, Host is given the samples folder and the storage grant, and then starts the main
 * activity. The helpers switch pager pages, wait with Host.idle, and find each page's fragment by
 * the tag that FragmentPagerAdapter gives it. Several tests tap position 1 to get the first song
 * or album, because in those lists a row without a title view comes before it, and titles() skips
 * that row.
 */
package cms.myphoto.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cms.myphoto.musicplayer.adapters.GenresDetailsAdapter;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.service.MusicService;
import cms.myphoto.musicplayer.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Browsing the library by album, artist and genre, from the main screen to the songs that play.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	private Cms_MainActivity main;

	@Before
	public void startApp() throws Exception {
		// The folder is resolved against the app.basedir system property, or against the current
		// directory when that is unset.
		Host.describeMedia(new File(System.getProperty("app.basedir", "."), "samples"));
		Host.grantStorage();
		main = Host.start(new Intent(Intent.ACTION_MAIN));
	}

	@Test
	public void albumsPageOpensAnAlbumAndPlaysFromTheTappedSong() {
		Fragment page = page(0);
		RecyclerView albums = (RecyclerView) page.getView().findViewById(R.id.cardList);
		assertEquals("[Night Streets, Sunrise]", titles(albums).toString());
		assertEquals("Anna Reed", description(albums, 1));
		tap(albums, 1);
		RecyclerView songs = (RecyclerView) page.getView().findViewById(R.id.albumSongList);
		assertEquals("[Evening Tide, Morning Light]", titles(songs).toString());
		tap(songs, 0);
		// Tapping a song starts playback through the static Player.musicService, which every
		// screen shares.
		assertEquals("Evening Tide", Player.musicService.getCurrentSong().getTitle());
		Player.musicService.playNext();
		assertEquals("Morning Light", Player.musicService.getCurrentSong().getTitle());
		// The first back leaves the album's song list for the album grid and keeps the two-song
		// queue; the second back finishes the activity.
		main.onBackPressed();
		Host.idle();
		assertEquals(2, Player.nowPlayingList.size());
		albums = (RecyclerView) page.getView().findViewById(R.id.cardList);
		assertEquals("[Night Streets, Sunrise]", titles(albums).toString());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void albumsSongsStayWhenTheScreenIsRecreated() throws Exception {
		tap((RecyclerView) page(0).getView().findViewById(R.id.cardList), 1);
		// Reads Robolectric's private controller field from ShadowActivity, so that this same
		// activity can be recreated as if the configuration had changed.
		Field controller = ShadowActivity.class.getDeclaredField("controller");
		controller.setAccessible(true);
		main = (Cms_MainActivity) ((ActivityController<?>) controller.get(shadowOf(main))).recreate().visible().get();
		Host.idle();
		// page(0) is looked up again because recreation made new fragments.
		RecyclerView songs = (RecyclerView) page(0).getView().findViewById(R.id.albumSongList);
		assertEquals("[Evening Tide, Morning Light]", titles(songs).toString());
	}

	@Test
	public void artistsPageOpensTheArtistScreenWithTheArtistsArt() {
		View page = page(1).getView();
		RecyclerView artists = (RecyclerView) page.findViewById(R.id.cardList);
		assertEquals("[Anna Reed, Ben Stone]", titles(artists).toString());
		assertEquals("2 Songs", description(artists, 0));
		ViewGroup scroller = (ViewGroup) page.findViewById(R.id.fastscroller);
		// A touch at the scroller's bottom-right corner, where the label is expected to show B,
		// the initial of the last artist.
		scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, scroller.getWidth() - 1, scroller.getHeight() - 1, 0));
		assertEquals("B", ((TextView) scroller.getChildAt(0)).getText().toString());
		// The art Uri of Sunrise's first song, which the intent for Anna Reed is expected to
		// carry.
		Uri art = Player.songs.getSongsByAlbum("Sunrise").get(0).getAlbumArtUri();
		ArtistDetailActivity artist = openArtist(0);
		Intent intent = artist.getIntent();
		assertEquals("Anna Reed", intent.getStringExtra("artistName"));
		assertEquals(art.toString(), intent.getStringExtra("albumArtUri"));
		assertEquals("Anna Reed", ((TextView) artist.findViewById(R.id.toolbar_title)).getText().toString());
		// Robolectric's MediaStore.Images.Media.getBitmap gives a bitmap named after the Uri.
		assertEquals("Bitmap for " + art, shadowOf(headerBitmap(artist)).getDescription());
	}

	@Test
	public void artistScreenListsAlbumsThatOpenAndSongsThatPlay() {
		ArtistDetailActivity artist = openArtist(1);
		RecyclerView albums = tab(artist, 0);
		assertEquals("[Night Streets]", titles(albums).toString());
		tap(albums, 1);
		// An album tap on the artist screen only starts an intent; the album screen itself is not
		// built here.
		Intent album = shadowOf(artist).getNextStartedActivity();
		assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("Night Streets", album.getStringExtra("albumTitle"));
		assertNotNull(album.getStringExtra("albumArtUri"));
		RecyclerView songs = tab(artist, 1);
		assertEquals("[City Rain, Neon Road]", titles(songs).toString());
		tap(songs, 2);
		assertEquals("Neon Road", Player.musicService.getCurrentSong().getTitle());
		assertEquals(MusicService.PlayerState.Playing, Player.musicService.serviceState);
	}

	@Test
	public void artistHeaderScrollsWithTheList() {
		ArtistDetailActivity artist = openArtist(0);
		RecyclerView songs = tab(artist, 1);
		View header = artist.findViewById(R.id.header);
		assertEquals(0f, header.getTranslationY(), 0f);
		// Scrolling the song list 40px is expected to move the header up, giving it a negative
		// translation.
		songs.scrollBy(0, 40);
		Host.idle();
		assertTrue(header.getTranslationY() < 0);
	}

	@Test
	public void artistHeaderButtonPutsAGalleryPictureInTheHeader() throws Exception {
		ArtistDetailActivity artist = openArtist(0);
		artist.findViewById(R.id.btnp).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(artist).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		ContentValues image = new ContentValues();
		image.put(MediaStore.MediaColumns.DATA, picture(9, 4).getAbsolutePath());
		// Adds an image row to Robolectric's content resolver whose DATA column points at a 9 x 4
		// PNG, standing for the user's pick.
		Uri picked = artist.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		shadowOf(artist).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(9, headerBitmap(artist).getWidth());
		// a picker that answers with a file's Uri, which no media store row describes
		shadowOf(artist).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(6, 3))));
		// A width of 6 shows that the picture was decoded from the file Uri itself.
		assertEquals(6, headerBitmap(artist).getWidth());
	}

	@Test
	public void genresPageOpensTheGenresSongsAndAlbums() {
		RecyclerView genres = (RecyclerView) page(2).getView().findViewById(R.id.cardList);
		assertEquals("[Jazz, Rock]", titles(genres).toString());
		// In this list, position 1 is Rock itself, because the genre list has no untitled row
		// before it.
		tap(genres, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ArtistDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Rock", intent.getStringExtra("genres"));
		ArtistDetailActivity genre = Robolectric.buildActivity(ArtistDetailActivity.class, intent).setup().get();
		Host.idle();
		// A genre screen opens on tab 1, its songs.
		assertEquals(1, ((ViewPager) genre.findViewById(R.id.pager)).getCurrentItem());
		RecyclerView songs = tab(genre, 1);
		assertEquals("[City Rain, Neon Road]", titles(songs).toString());
		tap(songs, 1);
		assertEquals("City Rain", Player.musicService.getCurrentSong().getTitle());
		RecyclerView albums = tab(genre, 0);
		assertEquals("[Night Streets]", titles(albums).toString());
		tap(albums, 1);
		assertEquals("Night Streets", shadowOf(genre).getNextStartedActivity().getStringExtra("albumTitle"));
	}

	@Test
	public void genreQueueIsACopyOfTheRowsThatOutlivesThePages() throws Exception {
		// Built straight from an intent that carries only the genres extra, without a tap on the
		// main screen.
		ArtistDetailActivity genre = Robolectric.buildActivity(ArtistDetailActivity.class, new Intent().putExtra("genres", "Rock")).setup().get();
		Host.idle();
		RecyclerView songs = tab(genre, 1);
		// Neon Road, the second song, plays; then the album plays from its first song.
		tap(songs, 2);
		RecyclerView albums = tab(genre, 0);
		// Play from the album row's overflow menu starts the album at its first song, City Rain.
		Host.pickMenuItem(albums.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgMoreOverflow), R.id.popup_play);
		assertEquals("City Rain", Player.musicService.getCurrentSong().getTitle());
		// After this page's adapter is destroyed, the queue still holds two songs.
		destroy(albums);
		assertEquals(2, Player.nowPlayingList.size());
		songs = tab(genre, 1);
		// "Play next" on City Rain changes the queue, not the rows that a tap plays from.
		tap(songs, 2);
		// With Neon Road playing, Play next is picked on City Rain's row.
		Host.pickMenuItem(songs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgMoreOverflow), R.id.popup_play_next);
		// The tap still plays City Rain, so Play next changed the queue but not the rows behind
		// the tap.
		tap(songs, 1);
		assertEquals("City Rain", Player.musicService.getCurrentSong().getTitle());
		destroy(songs);
		assertEquals(2, Player.nowPlayingList.size());
	}

	@Test
	public void genreScreenShowsTheGenresPagesAlsoWhenRebuilt() {
		ActivityController<GenresDetailActivity> screen = Robolectric.buildActivity(GenresDetailActivity.class, new Intent().putExtra("genres", "Rock")).setup();
		for (int i = 0; i < 2; i++) {
			if (i > 0) {
				// Recreates the screen in place; screen.get() then returns the new activity.
				screen.recreate();
			}
			Host.idle();
			assertEquals("[Night Streets]", titles(tab(screen.get(), 0)).toString());
			RecyclerView songs = tab(screen.get(), 1);
			assertEquals("[City Rain, Neon Road]", titles(songs).toString());
			songs.scrollBy(0, 40);
			Host.idle();
			// The message names the pass, telling a failure after the rebuild apart from one on
			// the first build.
			assertTrue("pass " + i, screen.get().findViewById(R.id.header).getTranslationY() < 0);
		}
	}

	/** What a page does when it goes: its list lets the adapter go, then the adapter its lists. */
	private static void destroy(RecyclerView list) {
		// Assumes that every page passed in shows a GenresDetailsAdapter.
		GenresDetailsAdapter adapter = (GenresDetailsAdapter) list.getAdapter();
		list.setAdapter(null);
		adapter.destroyAdapter();
	}

	@Test
	public void albumScreenShowsTheAlbumsSongsAndArtAndPlays() throws Exception {
		// The art is added before the screens open, so the album screen finds a 7 x 5 picture for
		// its header.
		addAlbumArt("Sunrise");
		ArtistDetailActivity artist = openArtist(0);
		tap(tab(artist, 0), 1);
		Intent intent = shadowOf(artist).getNextStartedActivity();
		AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
		Host.idle();
		assertEquals(7, headerBitmap(album).getWidth());
		RecyclerView songs = (RecyclerView) album.findViewById(R.id.cardList);
		assertEquals("[Evening Tide, Morning Light]", titles(songs).toString());
		// Expects a duration of mm:ss under ten seconds, then the artist; on failure the message
		// shows the actual text.
		assertTrue(description(songs, 1), description(songs, 1).matches("00:0\\d \\| Anna Reed"));
		tap(songs, 2);
		assertEquals("Morning Light", Player.musicService.getCurrentSong().getTitle());
		// Playing from the album screen is expected to leave the now-playing panel collapsed.
		assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, album.getSlidingUpPanelLayout().getPanelState());
	}

	/** Taps the artist in the given row of the Artists page and opens the screen that the tap starts. */
	private ArtistDetailActivity openArtist(int row) {
		tap((RecyclerView) page(1).getView().findViewById(R.id.cardList), row);
		// The tap only records an intent; the next line checks that it is for
		// ArtistDetailActivity, and setup then creates, starts and resumes that screen.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ArtistDetailActivity.class.getName(), intent.getComponent().getClassName());
		ArtistDetailActivity artist = Robolectric.buildActivity(ArtistDetailActivity.class, intent).setup().get();
		Host.idle();
		return artist;
	}

	private static RecyclerView tab(AbstractActivity activity, int position) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
		Host.idle();
		// FragmentPagerAdapter tags each page android:switcher: with the pager id and the
		// position, which is how the page's fragment is found.
		Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return (RecyclerView) tab.getView().findViewById(R.id.cardList);
	}

	private static Bitmap headerBitmap(Activity activity) {
		// Assumes the header ImageView holds a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.header_picture)).getDrawable()).getBitmap();
	}

	/** The album's art, as the media scanner records it, 7 x 5 pixels. */
	private static Uri addAlbumArt(String album) throws Exception {
		Uri art = Player.songs.getSongsByAlbum(album).get(0).getAlbumArtUri();
		ContentValues row = new ContentValues();
		// parseId takes the album id from the last path segment of the art Uri.
		row.put("album_id", ContentUris.parseId(art));
		row.put(MediaStore.MediaColumns.DATA, picture(7, 5).getAbsolutePath());
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://media/external/audio/albumart"), row);
		return art;
	}

	private static File picture(int width, int height) throws Exception {
		// The file is removed when the JVM exits.
		File file = File.createTempFile("picture", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank ARGB PNG of the given size; PNG is lossless, so the quality of 100 makes no
			// difference.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private Fragment page(int position) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		pager.setCurrentItem(position);
		Host.idle();
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	private static List<String> titles(RecyclerView list) {
		Host.idle();
		List<String> titles = new ArrayList<>();
		// Walks every adapter position and keeps only rows that have a title view.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
			TextView title = holder.itemView.findViewById(R.id.txtSongTile);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	private static String description(RecyclerView list, int position) {
		return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtSongDescription)).getText().toString();
	}

	private static void tap(RecyclerView list, int position) {
		Host.idle();
		// Idling first makes sure the rows are laid out; idling afterwards lets the work the click
		// queued finish.
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
		Host.idle();
	}
}
