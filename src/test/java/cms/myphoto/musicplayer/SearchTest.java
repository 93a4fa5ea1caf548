/*
 * Checks, under Robolectric, the main screen's toolbar search. From the Songs page it opens
 * SearchActivity and from the Videos page SearchDetailActivity; typed text narrows the listed
 * titles regardless of case, and a tapped result starts playback. startApp launches a fresh main
 * screen over the samples folder before each test. openSearch then turns the pager, taps the
 * search action and builds the screen from the intent Robolectric recorded, while type enters text
 * and reads back each row's title.
 */
package cms.myphoto.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cms.myphoto.musicplayer.enums.HomeMenuItems;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.search.SearchActivity;
import cms.myphoto.musicplayer.search.SearchDetailActivity;
import cms.myphoto.musicplayer.service.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen's toolbar search: songs from the other pages, videos from the Videos page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private Cms_MainActivity main;

	@Before
	public void startApp() throws Exception {
		Host.describeMedia(new File(System.getProperty("app.basedir") + "/samples"));
		Host.grantStorage();
		main = Host.start(new Intent(Intent.ACTION_MAIN));
	}

	@Test
	public void searchFindsSongsByTitleArtistOrAlbumAndPlaysWithinThem() {
		AbstractActivity search = openSearch(HomeMenuItems.SONGS, SearchActivity.class);
		// The opened search screen must not offer the search action again.
		assertNull(search.getToolbar().getMenu().findItem(R.id.action_search));
		RecyclerView list = (RecyclerView) search.findViewById(R.id.searchList);

		assertEquals(Arrays.asList("City Rain", "Neon Road"), type(search, "NIGHT str"));
		assertEquals(Arrays.asList("Neon Road"), type(search, "neon"));
		assertEquals(Arrays.asList("Evening Tide", "Morning Light"), type(search, "anna"));
		// Position 1 is "Morning Light" in the list just returned for "anna".
		list.findViewHolderForAdapterPosition(1).itemView.performClick();
		assertEquals(MusicService.PlayerState.Playing, Player.musicService.serviceState);
		assertEquals("Morning Light", Player.musicService.getCurrentSong().getTitle());
		// In library order Neon Road follows Morning Light, so the expected title shows that the
		// next song is taken from the search results rather than from the whole library.
		Player.musicService.playNext();
		assertEquals("Morning Light", Player.musicService.getCurrentSong().getTitle());

		assertEquals(Arrays.asList(), type(search, "violin"));
	}

	@Test
	public void searchOnTheVideosPageFindsVideosAndPlaysThem() {
		AbstractActivity search = openSearch(HomeMenuItems.VIDEOS, SearchDetailActivity.class);
		RecyclerView list = (RecyclerView) search.findViewById(R.id.searchList);

		assertEquals(Arrays.asList("harbour_clip"), type(search, "HARB"));
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertEquals(MusicService.PlayerState.Playing, Player.musicService.serviceState);
		assertEquals("harbour_clip", Player.musicService.getCurrentSong().getTitle());

		// "anna" listed two songs on the Songs page but lists nothing here, so this screen
		// searches videos only.
		assertEquals(Arrays.asList(), type(search, "anna"));
	}

	/** Shows the page, taps the toolbar's search and opens the screen it starts. */
	private AbstractActivity openSearch(HomeMenuItems page, Class<? extends AbstractActivity> screen) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page.ordinal());
		// setCurrentItem takes the enum's ordinal, so HomeMenuItems must keep the pager's page
		// order.
		Host.idle();
		main.getToolbar().getMenu().performIdentifierAction(R.id.action_search, 0);
		// Robolectric records the started intent instead of launching it. The test checks its
		// target class and builds that screen itself with setup(), which runs create, start and
		// resume.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		AbstractActivity search = Robolectric.buildActivity(screen, started).setup().get();
		Host.idle();
		return search;
	}

	/** Types the text into the search box; the titles listed. */
	private static List<String> type(AbstractActivity search, String text) {
		((EditText) search.findViewById(R.id.edtSearch)).setText(text);
		Host.idle();
		RecyclerView list = (RecyclerView) search.findViewById(R.id.searchList);
		List<String> titles = new ArrayList<>();
		// findViewHolderForAdapterPosition gives null for rows that are not laid out, so this loop
		// expects every result to fit in the list's visible area.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtSongTile)).getText().toString());
		}
		return titles;
	}
}
