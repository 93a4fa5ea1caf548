/*
 * Tests the actions of the overflow menu on a Songs-page row: play, play next, share, edit tags
 * and set as ringtone. startOnSongsPage starts the app over the samples, turns the pager to the
 * Songs page and keeps its card list. The row, menu, edit and share helpers open a row's popup
 * through Host.pickMenuItem. Results are read from the rows, from Player's static song lists and
 * from the MediaStore.
 */
package cms.myphoto.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.enums.HomeMenuItems;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.service.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The overflow menu of a row on the main screen's Songs page (titles in order: City Rain,
 * Evening Tide, Morning Light, Neon Road).
 */
@RunWith(RobolectricTestRunner.class)
public class SongActionsTest {

	private Cms_MainActivity main;
	private RecyclerView songs;

	@Before
	public void startOnSongsPage() throws Exception {
		Host.describeMedia(new File(System.getProperty("app.basedir") + "/samples"));
		Host.grantStorage();
		main = Host.start(new Intent(Intent.ACTION_MAIN));
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(HomeMenuItems.SONGS.ordinal());
		Host.idle();
		songs = (RecyclerView) main.getSupportFragmentManager()
			.findFragmentByTag("android:switcher:" + R.id.pager + ":" + HomeMenuItems.SONGS.ordinal())
			.getView().findViewById(R.id.cardList);
	}

	@Test
	public void playPlaysTheSongWithTheLibraryAsQueue() throws Exception {
		// Position 2 is Morning Light, and Neon Road following it shows the queue is the library
		// in page order.
		menu(2, R.id.popup_play);
		assertEquals(MusicService.PlayerState.Playing, Player.musicService.serviceState);
		assertEquals("Morning Light", Player.musicService.getCurrentSong().getTitle());
		Player.musicService.playNext();
		assertEquals("Neon Road", Player.musicService.getCurrentSong().getTitle());
	}

	@Test
	public void playNextWithNothingPlayedPlaysAtOnce() throws Exception {
		// With nothing playing, play next does not wait for a current song but starts Evening Tide
		// at once.
		menu(1, R.id.popup_play_next);
		assertEquals(MusicService.PlayerState.Playing, Player.musicService.serviceState);
		assertEquals("Evening Tide", Player.musicService.getCurrentSong().getTitle());
	}

	@Test
	public void playNextPutsTheSongAfterThePlayingOneOnce() throws Exception {
		// Tapping row 0 plays City Rain, and play next on Morning Light then moves it right after
		// City Rain. The list stays four long, so the song is not added twice.
		row(0).performClick();
		menu(2, R.id.popup_play_next);
		assertEquals(Arrays.asList("City Rain", "Morning Light", "Evening Tide", "Neon Road"), titles(Player.nowPlayingList));
		Player.musicService.playNext();
		assertEquals("Morning Light", Player.musicService.getCurrentSong().getTitle());
		Player.musicService.playNext();
		assertEquals("Evening Tide", Player.musicService.getCurrentSong().getTitle());
	}

	@Test
	public void shareOffersTheSongAsText() throws Exception {
		assertTrue(share(3).startsWith("Now playing: \n\"Neon Road\" by Ben Stone\nDownload this app from "));
		// Setting the artist to a single space drops the "by" part of the shared text, leaving
		// only the quoted title.
		edit(0, R.id.editSongArtist, " ");
		assertTrue(share(0).startsWith("Now playing: \n\"City Rain\"\nDownload"));
	}

	@Test
	public void editTagShowsAndStoresTheNewTags() throws Exception {
		// The id of row 1, Evening Tide, is taken before editing so that its MediaStore row can be
		// found afterwards.
		long id = Player.songs.getSongs().get(1).getId();
		menu(1, R.id.popup_edit_tag);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editSongTitle)).setText("Low Tide");
		((EditText) dialog.findViewById(R.id.editSongArtist)).setText("Anna R.");
		((EditText) dialog.findViewById(R.id.editSongAlbum)).setText("Sunset");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("Low Tide", ((TextView) row(1).findViewById(R.id.txtSongTile)).getText().toString());
		assertTrue(((TextView) row(1).findViewById(R.id.txtSongDescription)).getText().toString().endsWith("| Sunset"));
		// The MediaStore row for that id must hold all three new tags, so the edit reaches the
		// media database and not only the list.
		try (Cursor row = main.getContentResolver().query(
			ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id),
			new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM}, null, null, null)) {
			assertTrue(row.moveToFirst());
			assertEquals(Arrays.asList("Low Tide", "Anna R.", "Sunset"), Arrays.asList(row.getString(0), row.getString(1), row.getString(2)));
		}
	}

	@Test
	public void editTagAfterPlayNextChangesOnlyThatSong() throws Exception {
		// Play next with nothing playing leaves a now-playing list holding only City Rain. Editing
		// row 2 afterwards must not add that song to it.
		menu(0, R.id.popup_play_next);
		edit(2, R.id.editSongTitle, "Noon Light");
		assertEquals(Arrays.asList("City Rain"), titles(Player.nowPlayingList));

		row(0).performClick();
		menu(2, R.id.popup_play_next);
		// After play next has moved Morning Light in the queue, editing row 1 must still change
		// Evening Tide only. The library keeps its order with both new titles, and row 2 still
		// shows Noon Light.
		edit(1, R.id.editSongTitle, "Low Tide");
		assertEquals(Arrays.asList("City Rain", "Low Tide", "Noon Light", "Neon Road"), titles(Player.songs.getSongs()));
		assertEquals("Noon Light", ((TextView) row(2).findViewById(R.id.txtSongTile)).getText().toString());
	}

	@Test
	public void setAsRingtoneMakesTheSongTheRingtone() throws Exception {
		Song song = Player.songs.getSongs().get(0);
		menu(0, R.id.popup_ringtone);
		// The default ringtone must become the song's MediaStore content URI, built from its id.
		assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId()),
			RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
		assertEquals("City Rain is set as ringtone", ShadowToast.getTextOfLatestToast());
	}

	private String share(int position) throws Exception {
		menu(position, R.id.popup_share);
		// The share action starts a chooser wrapping a text/plain intent, and the shared text is
		// that intent's EXTRA_TEXT.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	private void edit(int position, int field, String text) throws Exception {
		menu(position, R.id.popup_edit_tag);
		// Only the given field is changed, and the positive button saves the dialog with the other
		// fields as they were.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(field)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	private View row(int position) {
		// Only laid-out rows have a view holder, so the position must be on screen.
		return songs.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Opens the row's overflow menu and picks the item, as a finger does. */
	private void menu(int position, int itemId) throws Exception {
		Host.pickMenuItem(row(position).findViewById(R.id.imgMoreOverflow), itemId);
	}

	private static List<String> titles(List<Song> list) {
		List<String> titles = new ArrayList<>();
		for (Song song : list) {
			titles.add(song.getTitle());
		}
		return titles;
	}
}
