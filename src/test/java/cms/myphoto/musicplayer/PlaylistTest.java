/*
 * Robolectric tests of playlists, run through the main activity, which each test starts with the
 * samples described and storage granted. They work the Playlists page, its dialogs and row menus,
 * the Add to playlist chooser from song rows and genre album rows, and PlaylistDetailActivity.
 * They check both the rows shown and what AbstractActivity.mDataBase stores. Lists are laid out at
 * a fixed 1080 by 5000 so every row has a holder, and the newest dialog is taken from
 * ShadowDialog. Playlist rows read "title / count", with the built-in Last added and Last played
 * lists first; getAllPlaylist holds only user playlists.
 */
package cms.myphoto.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cms.myphoto.musicplayer.datamodel.Playlist;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.playlist.PlaylistDetailActivity;
import cms.myphoto.musicplayer.service.MusicService;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Playlists page, its dialogs and row menus, "Add to playlist", the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	/**
	 * Pager positions of the pages used here, in tab order.
	 */
	private static final int GENRES = 2, SONGS = 3, PLAYLISTS = 4;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Cms_MainActivity app;

	@Before
	public void start() throws Exception {
		Host.describeMedia(new File(System.getProperty("app.basedir"), "samples"));
		Host.grantStorage();
		app = Host.start(new Intent(Intent.ACTION_MAIN));
	}

	@Test
	public void createFromThePageAsksAgainForEmptyAndRefusesTakenNames() {
		// With no user playlists only the two built-in rows show: all four samples count as last
		// added, and nothing has played yet.
		RecyclerView list = page(app, PLAYLISTS);
		assertEquals(Arrays.asList("Last added songs / 4 Songs", "Last played songs / 0 Songs"), rows(list));

		((View) list.getParent()).findViewById(R.id.fab).performClick();
		AlertDialog empty = dialog();
		// Pressing OK with an empty name closes that dialog and opens a new one with an error on
		// the name field.
		press(empty, DialogInterface.BUTTON_POSITIVE);
		AlertDialog again = dialog();
		assertTrue(again != empty && again.isShowing());
		assertEquals("Name is required", name(again).getError().toString());
		name(again).setText("Road trip");
		press(again, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Road trip / 0 Songs", rows(list).get(2));

		((View) list.getParent()).findViewById(R.id.fab).performClick();
		// Names are compared ignoring case, so ROAD TRIP is refused with a toast and nothing is
		// stored.
		name(dialog()).setText("ROAD TRIP");
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.lbl_plst_exists), ShadowToast.getTextOfLatestToast());
		assertEquals(3, rows(list).size());
		assertEquals(1, AbstractActivity.mDataBase.getAllPlaylist().size());
	}

	@Test
	public void addToPlaylistFromSongAndGenreAlbumMenus() throws Exception {
		// Passing -1 as the song id creates an empty playlist; in the chooser, Road trip then sits
		// at position 2.
		AbstractActivity.mDataBase.setPlaylist("Road trip", "", -1);
		RecyclerView songs = page(app, SONGS); // City Rain, Evening Tide, Morning Light, Neon Road
		menu(songs, 0, R.id.popup_add_to_playlist);
		pickPlaylist(2);
		assertEquals(app.getString(R.string.lbl_song_added_to_playlist), ShadowToast.getTextOfLatestToast());
		// Adding City Rain a second time gives the "already added" toast.
		menu(songs, 0, R.id.popup_add_to_playlist);
		pickPlaylist(2);
		assertEquals(app.getString(R.string.lbl_song_already_added_to_playlist), ShadowToast.getTextOfLatestToast());
		press(dialog(), DialogInterface.BUTTON_POSITIVE); // the chooser's "Create playlist"
		// Rainy is created from the chooser with the song, since it ends up with 1 Song.
		name(dialog()).setText("Rainy");
		press(dialog(), DialogInterface.BUTTON_POSITIVE);

		// Genres page, Jazz, its Albums tab: Sunrise adds both its songs
		page(app, GENRES).findViewHolderForAdapterPosition(0).itemView.performClick();
		// The genre tap started an activity; it is built here from the recorded intent.
		ArtistDetailActivity genre = Robolectric.buildActivity(ArtistDetailActivity.class,
			shadowOf(app).getNextStartedActivity()).setup().get();
		((ViewPager) genre.findViewById(R.id.pager)).setCurrentItem(0);
		// Row 1 of the albums list is Sunrise. Its two songs, Evening Tide and Morning Light,
		// bring Road trip to three.
		menu(list(genre, 0), 1, R.id.popup_add_to_playlist);
		pickPlaylist(2);
		assertEquals(app.getString(R.string.lbl_songs_added_to_playlist), ShadowToast.getTextOfLatestToast());
		genre.finish();

		assertEquals(Arrays.asList("Road trip / 3 Songs", "Rainy / 1 Song"), rows(page(app, PLAYLISTS)).subList(2, 4));
		// Song order follows the order of the stored ids.
		assertEquals(Arrays.asList("City Rain", "Evening Tide", "Morning Light"), titles(songsOf("Road trip")));
	}

	@Test
	public void rowMenuRenamesAndDeletes() throws Exception {
		AbstractActivity.mDataBase.setPlaylist("Road trip", "", -1);
		AbstractActivity.mDataBase.setPlaylist("Rainy", "", -1);
		RecyclerView list = page(app, PLAYLISTS);

		// Row 2 is Road trip, the first user playlist; the edit dialog changes its name and
		// description in place.
		menu(list, 2, R.id.action_edit_playlist);
		name(dialog()).setText("Long drive");
		((EditText) dialog().findViewById(R.id.edtPlaylistDescription)).setText("coast road");
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Long drive", AbstractActivity.mDataBase.getAllPlaylist().get(0).getName());
		assertEquals("coast road", AbstractActivity.mDataBase.getAllPlaylist().get(0).getDescription());

		// Row 3 is Rainy, and the delete confirmation removes it.
		menu(list, 3, R.id.popup_delete);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Long drive / 0 Songs"), rows(list).subList(2, 3));
		assertEquals(1, AbstractActivity.mDataBase.getAllPlaylist().size());
	}

	@Test
	public void recycledRowsKeepNothingOfTheirLastPlaylist() throws Exception {
		// Clips holds a video id and Mix a song id, so row 2 first shows Clips.
		AbstractActivity.mDataBase.setPlaylist("Clips", "", Player.songs.getVideoSongs().get(0).getId());
		AbstractActivity.mDataBase.setPlaylist("Mix", "", Player.songs.getSongs().get(0).getId());
		RecyclerView list = page(app, PLAYLISTS);
		menu(list, 2, R.id.popup_delete); // the row that showed the video now shows Mix
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// The recycled row now shows Mix with its one song.
		assertEquals("Mix / 1 Song", rows(list).get(2));

		// the chooser's row of Mix, scrolled back in as the built-in "Last added songs"
		menu(page(app, SONGS), 1, R.id.popup_add_to_playlist);
		RecyclerView chooser = (RecyclerView) dialog().findViewById(R.id.recyclerViewPlaylist);
		// The holder that showed Mix is rebound to position 0, Last added songs. Tapping it must
		// act on that built-in list, so Mix keeps exactly one song.
		RecyclerView.ViewHolder reused = chooser.getChildViewHolder(row(chooser, 2));
		chooser.getAdapter().bindViewHolder(reused, 0);
		reused.itemView.performClick();
		assertEquals(1, songsOf("Mix").size());
	}

	@Test
	public void tapOpensThePlaylistAndATapPlaysIt() {
		ArrayList<Song> library = Player.songs.getSongs();
		// Two calls with the same name add to one playlist, in call order.
		AbstractActivity.mDataBase.setPlaylist("Mix", "", library.get(3).getId()); // Neon Road
		AbstractActivity.mDataBase.setPlaylist("Mix", "", library.get(1).getId()); // Evening Tide
		RecyclerView list = page(app, PLAYLISTS);

		PlaylistDetailActivity detail = open(list, 2);
		RecyclerView songs = (RecyclerView) detail.findViewById(R.id.playlistSongList);
		assertEquals(Arrays.asList("Neon Road", "Evening Tide"), column(songs, R.id.txtSongTile));
		// Tapping the second row queues the whole playlist in its own order and starts at that
		// row.
		row(songs, 1).performClick();
		Host.idle();
		assertEquals(MusicService.PlayerState.Playing, Player.musicService.serviceState);
		assertEquals("Evening Tide", Player.nowPlayingList.get(Player.musicService.getCurrentSongPosition()).getTitle());
		assertEquals(Arrays.asList("Neon Road", "Evening Tide"), titles(Player.nowPlayingList));
	}

	@Test
	public void builtInListsFollowPlaybackAndTheLibrary() throws Exception {
		RecyclerView songs = page(app, SONGS);
		// Morning Light plays, then City Rain, so Last played lists City Rain first.
		row(songs, 2).performClick(); // Morning Light
		Host.idle();
		row(songs, 0).performClick(); // City Rain
		Host.idle();
		RecyclerView list = page(app, PLAYLISTS);
		assertEquals("Last played songs / 2 Songs", rows(list).get(1));
		assertEquals(Arrays.asList("City Rain", "Morning Light"),
			column((RecyclerView) open(list, 1).findViewById(R.id.playlistSongList), R.id.txtSongTile));

		// a new file on the device, then the library is scanned again
		File added = new File(tmp.getRoot(), "harbour.mp3");
		Files.copy(new File(System.getProperty("app.basedir"), "samples/Music/Ben/neon_road.mp3").toPath(), added.toPath());
		// The copy of Neon Road is retitled and dated one day ahead (86,400,000 ms). That makes it
		// the newest file, so it heads Last added after the rescan.
		AudioFile audio = AudioFileIO.read(added);
		audio.getTag().setField(FieldKey.TITLE, "Harbour Song");
		audio.commit();
		added.setLastModified(System.currentTimeMillis() + 86_400_000L);
		Host.describeFile(added);
		app.sendBroadcast(new Intent("in.idroid.player.RESCAN_SONGS"));
		Host.idle();
		// Visiting Songs before Playlists refreshes the lists before the counts are read.
		page(app, SONGS);
		list = page(app, PLAYLISTS);
		assertEquals("Last added songs / 5 Songs", rows(list).get(0));
		assertEquals("Harbour Song",
			column((RecyclerView) open(list, 0).findViewById(R.id.playlistSongList), R.id.txtSongTile).get(0));
	}

	@Test
	public void playlistsLastAcrossRestarts() {
		AbstractActivity.mDataBase.setPlaylist("Road trip", "summer", Player.songs.getSongs().get(0).getId());
		// Closing the static database and setting it to null forces the next start to open it
		// again, so the row must come from storage.
		app.finish();
		AbstractActivity.mDataBase.close();
		AbstractActivity.mDataBase = null;

		Cms_MainActivity again = Host.start(new Intent(Intent.ACTION_MAIN));
		assertEquals("Road trip / 1 Song", rows(page(again, PLAYLISTS)).get(2));
		Playlist stored = AbstractActivity.mDataBase.getAllPlaylist().get(0);
		assertEquals("summer", stored.getDescription());
		assertFalse(stored.getSongIds().isEmpty());
	}

	// --- what a finger does

	private static RecyclerView page(Cms_MainActivity activity, int position) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
		Host.idle();
		// The index doubles as the page position.
		return list(activity, position);
	}

	/** The list on a pager page; for the Playlists page, the child list fragment's. */
	private static RecyclerView list(FragmentActivity activity, int position) {
		// Idling first gives a page that was just switched to time to attach its fragment.
		Host.idle();
		Fragment page = activity.getSupportFragmentManager()
			.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return (RecyclerView) page.getView().findViewById(R.id.cardList);
	}

	private static View row(RecyclerView list, int position) {
		// Holders exist only for rows that are laid out, so a tall fixed size fits every row used
		// here.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 5000);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static List<String> column(RecyclerView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static List<String> rows(RecyclerView list) {
		// Titles and counts are read as two columns and joined row by row.
		List<String> titles = column(list, R.id.txtSongTile), counts = column(list, R.id.txtSongDescription);
		for (int i = 0; i < titles.size(); i++) {
			titles.set(i, titles.get(i) + " / " + counts.get(i));
		}
		return titles;
	}

	private PlaylistDetailActivity open(RecyclerView list, int position) {
		row(list, position).performClick();
		// Robolectric hands the started intent back only once; the playlist travels as the
		// serializable "data" extra.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertTrue(intent.getSerializableExtra("data") instanceof Playlist);
		PlaylistDetailActivity detail = Robolectric.buildActivity(PlaylistDetailActivity.class, intent).setup().get();
		Host.idle();
		return detail;
	}

	/** Picks a row of the "Add to playlist" chooser (0 and 1 are the built-in lists). */
	private static void pickPlaylist(int position) {
		row((RecyclerView) dialog().findViewById(R.id.recyclerViewPlaylist), position).performClick();
		Host.idle();
	}

	private static AlertDialog dialog() {
		// The newest dialog shown, which is the current one after each press.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static EditText name(AlertDialog dialog) {
		return (EditText) dialog.findViewById(R.id.edtPlaylistName);
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		Host.idle();
	}

	/** Opens the row's overflow menu and picks the item. */
	private static void menu(RecyclerView list, int position, int itemId) throws Exception {
		// Host picks the item from the menu anchored on the row's overflow icon.
		Host.pickMenuItem(row(list, position).findViewById(R.id.imgMoreOverflow), itemId);
	}

	private static List<Song> songsOf(String name) {
		List<Song> songs = new ArrayList<>();
		// Every playlist with the given name contributes its songs, looked up in the library by
		// id, in stored order.
		for (Playlist playlist : AbstractActivity.mDataBase.getAllPlaylist()) {
			if (playlist.getName().equals(name)) {
				for (long id : playlist.getSongIds()) {
					songs.add(Player.songs.getSongById(id));
				}
			}
		}
		return songs;
	}

	private static List<String> titles(List<Song> songs) {
		List<String> titles = new ArrayList<>();
		for (Song song : songs) {
			titles.add(song.getTitle());
		}
		return titles;
	}
}
