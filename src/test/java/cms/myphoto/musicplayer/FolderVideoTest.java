/*
 * Exercises the Folders and Videos pages of the main activity and the separate folder screen
 * against a media tree built on external storage. Setup copies the samples folder there, adds a
 * video and a song copy into Music and a Notes folder holding only text, then has Host describe
 * the tree to the media store and start the app. The helpers page, rows, position and tap find
 * rows by their title text and flush queued work through Host.idle, and playing reads the
 * service's current file after checking that it plays.
 */
package cms.myphoto.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cms.myphoto.musicplayer.adapters.VideoAdapter;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.enums.HomeMenuItems;
import cms.myphoto.musicplayer.folder.AudioFilter;
import cms.myphoto.musicplayer.folder.FolderFragment;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.service.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The Folders page and the folder screen (walk, play, Back), and the Videos page (list, thumbnails,
 * play, shuffle).
 */
@RunWith(RobolectricTestRunner.class)
public class FolderVideoTest {

	private File root;
	private Cms_MainActivity activity;
	private ViewPager pager;

	@Before
	public void setUp() throws Exception {
		// The samples tree placed on the device's external storage, as the media scanner found it.
		root = Environment.getExternalStorageDirectory();
		Path samples = new File(System.getProperty("app.basedir"), "samples").toPath();
		try (Stream<Path> paths = Files.walk(samples)) {
			// The cast lets for-each walk the stream; Files.walk gives each folder before its
			// contents, so directories exist before files are copied into them.
			for (Path path : (Iterable<Path>) paths::iterator) {
				// The samples root itself relativizes to an empty path and so maps onto root.
				Path target = root.toPath().resolve(samples.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				}
				else {
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// A video in a music folder and a song beside the artist folders, so Music mixes files
		// with folders and audio with video.
		Files.copy(samples.resolve("Movies/harbour_clip.mp4"), root.toPath().resolve("Music/quay_clip.mp4"));
		Files.copy(samples.resolve("Music/Anna/morning_light.mp3"), root.toPath().resolve("Music/intro.mp3"));
		// A folder with no media, which the folder lists are expected to leave out.
		new File(root, "Notes").mkdir();
		Files.write(root.toPath().resolve("Notes/readme.txt"), "no media".getBytes());
		// The files must be in place before this, since describeMedia walks the tree after
		// clearing the app's static state.
		Host.describeMedia(root);
		Host.grantStorage();
		activity = Host.start(new Intent(Intent.ACTION_MAIN));
		pager = (ViewPager) activity.findViewById(R.id.pager);
	}

	private RecyclerView page(HomeMenuItems item) {
		pager.setCurrentItem(item.ordinal());
		Host.idle();
		// Page fragments are looked up by the tag "android:switcher:<pager id>:<position>", so the
		// HomeMenuItems ordinal must match the page's position.
		return (RecyclerView) activity.getSupportFragmentManager()
			.findFragmentByTag("android:switcher:" + R.id.pager + ":" + item.ordinal()).getView().findViewById(R.id.cardList);
	}

	/**
	 * Titles of all adapter rows, sorted so tests compare names regardless of list order; every
	 * position needs a laid-out holder, which the idle at the start gives the list a chance to
	 * make.
	 */
	private static List<String> rows(RecyclerView list) {
		Host.idle();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtSongTile)).getText().toString());
		}
		names.sort(null);
		return names;
	}

	private static int position(RecyclerView list, String name) {
		Host.idle();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View row = list.findViewHolderForAdapterPosition(i).itemView;
			if (((TextView) row.findViewById(R.id.txtSongTile)).getText().toString().equals(name)) {
				return i;
			}
		}
		// A missing name fails the test instead of yielding a position.
		throw new AssertionError("no row " + name);
	}

	private static void tap(RecyclerView list, String name) {
		// The click goes to item_layout_container inside the row, not to the row's root view.
		list.findViewHolderForAdapterPosition(position(list, name)).itemView.findViewById(R.id.item_layout_container).performClick();
		Host.idle();
	}

	private String title() {
		return activity.getTxtActionBarTitle().getText().toString();
	}

	private static String playing() {
		// Checking the state first keeps a stopped or paused service from passing on a stale
		// current song.
		assertEquals(MusicService.PlayerState.Playing, Player.musicService.serviceState);
		return Player.musicService.getCurrentSong().getFilePath();
	}

	@Test
	public void foldersPageWalksIntoAndOutOfFoldersAndPlaysAFile() {
		RecyclerView list = page(HomeMenuItems.FOLDER);
		assertEquals(root.getAbsolutePath(), title());
		// Notes is absent: a folder holding only a text file gets no row.
		assertEquals(List.of("Movies", "Music"), rows(list));

		tap(list, "Music");
		assertEquals(new File(root, "Music").getAbsolutePath(), title());
		assertEquals(List.of("Anna", "Ben", "intro.mp3", "quay_clip.mp4"), rows(list));
		// Files beside folders play too, a video after a song of the same folder as well.
		tap(list, "intro.mp3");
		assertEquals(new File(root, "Music/intro.mp3").getAbsolutePath(), playing());
		tap(list, "quay_clip.mp4");
		assertEquals(new File(root, "Music/quay_clip.mp4").getAbsolutePath(), playing());
		tap(list, "Ben");
		assertEquals(List.of("city_rain.mp3", "neon_road.mp3"), rows(list));

		tap(list, "neon_road.mp3");
		File ben = new File(root, "Music/Ben");
		assertEquals(new File(ben, "neon_road.mp3").getAbsolutePath(), playing());
		// The queue is the tapped file's folder: both songs of Ben, compared by name after
		// sorting.
		List<String> queue = new ArrayList<>();
		for (Song song : Player.nowPlayingList) {
			queue.add(new File(song.getFilePath()).getName());
		}
		queue.sort(null);
		assertEquals(List.of("city_rain.mp3", "neon_road.mp3"), queue);

		// Back climbs one folder per press; at the storage root it stops walking and the next
		// press finishes the activity.
		activity.onBackPressed();
		assertEquals(new File(root, "Music").getAbsolutePath(), title());
		assertEquals(List.of("Anna", "Ben", "intro.mp3", "quay_clip.mp4"), rows(list));
		activity.onBackPressed();
		assertEquals(root.getAbsolutePath(), title());
		assertEquals(List.of("Movies", "Music"), rows(list));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void folderScreenListsAudioFoldersWalksThemAndOpensWithoutStorage() throws Exception {
		// AudioFilter accepts nothing in Notes, whose only file is text.
		assertEquals(0, new File(root, "Notes").listFiles(new AudioFilter()).length);
		ActivityController<FolderActivity> screen = Robolectric.buildActivity(FolderActivity.class).setup();
		RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.cardList);
		// Only Music appears: this screen lists folders with audio, so Movies, holding only video,
		// is left out.
		assertEquals(List.of("Music"), rows(list));
		tap(list, "Music");
		// quay_clip.mp4 is missing here for the same reason, though the Folders page shows it.
		assertEquals(List.of("Anna", "Ben", "intro.mp3"), rows(list));
		// A folder gone since it was listed shows no rows, not those of the folder above.
		for (String name : List.of("Ben/city_rain.mp3", "Ben/neon_road.mp3", "Ben")) {
			Files.delete(root.toPath().resolve("Music/" + name));
		}
		tap(list, "Ben");
		assertEquals(0, list.getChildCount());
		screen.get().onBackPressed();
		// Back from the vanished folder returns to Music, now without Ben.
		assertEquals(List.of("Anna", "intro.mp3"), rows(list));

		// With external storage at a path that does not exist, a new screen still opens and its
		// adapter has no items.
		ShadowEnvironment.setExternalStorageDirectory(new File(root, "unmounted").toPath());
		list = (RecyclerView) Robolectric.buildActivity(FolderActivity.class).setup().get().findViewById(R.id.cardList);
		assertEquals(0, list.getAdapter().getItemCount());
	}

	@Test
	public void folderFragmentListsFromTheRootAndIsRestoredByTheSystem() {
		ActivityController<FolderActivity> screen = Robolectric.buildActivity(FolderActivity.class).setup();
		screen.get().getSupportFragmentManager().beginTransaction()
			.add(R.id.layoutContainer, FolderFragment.newInstance(screen.get(), 0), "folders").commitNow();
		for (int i = 0; i < 2; i++) {
			Host.idle();
			RecyclerView list = (RecyclerView) screen.get().getSupportFragmentManager().findFragmentByTag("folders")
				.getChildFragmentManager().findFragmentByTag("FolderListFragment").getView().findViewById(R.id.cardList);
			// The list starts at the top of the path: for a root of /tmp/x/external the split
			// gives ["", "tmp", "x", "external"], and the one row is "tmp".
			assertEquals(List.of(root.getAbsolutePath().split("/")[1]), rows(list));
			// The second pass checks the fragments the system restored after recreate, not the one
			// added above.
			screen.recreate();
		}
	}

	@Test
	public void recycledFileRowsShowTheirOwnMenu() throws Exception {
		// A song the media scanner found after the app read its library.
		Files.copy(root.toPath().resolve("Music/intro.mp3"), root.toPath().resolve("Music/late.mp3"));
		Host.describeFile(new File(root, "Music/late.mp3"));
		RecyclerView list = page(HomeMenuItems.FOLDER);
		tap(list, "Music");
		int intro = position(list, "intro.mp3");
		int late = position(list, "late.mp3");
		// One holder, first bound to quay_clip.mp4, is rebound by hand to other positions to act
		// as a recycled row.
		RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position(list, "quay_clip.mp4"));
		View overflow = row.itemView.findViewById(R.id.imgMoreOverflow);
		list.getAdapter().bindViewHolder(row, intro);
		// The overflow's tag must carry the song of the position just bound, not that of the video
		// it showed before.
		assertEquals(new File(root, "Music/intro.mp3").getAbsolutePath(), ((Song) overflow.getTag(R.integer.key_holder_song)).getFilePath());
		list.getAdapter().bindViewHolder(row, late);
		// For a file with no song in the library, the overflow hides instead of keeping the
		// earlier song.
		assertEquals(View.INVISIBLE, overflow.getVisibility());
	}

	@Test
	public void folderFileRowMenuPlaysThatFile() throws Exception {
		RecyclerView list = page(HomeMenuItems.FOLDER);
		tap(list, "Music");
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View row = list.findViewHolderForAdapterPosition(i).itemView;
			if (((TextView) row.findViewById(R.id.txtSongTile)).getText().toString().equals("intro.mp3")) {
				assertEquals(View.VISIBLE, row.findViewById(R.id.imgMoreOverflow).getVisibility());
				// Opens the row's popup menu and picks its play item through Host.pickMenuItem.
				Host.pickMenuItem(row.findViewById(R.id.imgMoreOverflow), R.id.popup_play);
			}
		}
		assertEquals(new File(root, "Music/intro.mp3").getAbsolutePath(), playing());
	}


	@Test
	public void drawerFolderRowOpensTheFoldersPage() {
		RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.drawerList);
		// Position 2 of the drawer is the folder entry, confirmed by its label before the click.
		TextView folderRow = (TextView) drawer.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_name);
		assertEquals(activity.getString(R.string.lbl_folder), folderRow.getText().toString());
		drawer.findViewHolderForAdapterPosition(2).itemView.performClick();
		Host.idle();
		assertEquals(HomeMenuItems.FOLDER.ordinal(), pager.getCurrentItem());
		assertEquals(root.getAbsolutePath(), title());
	}

	@Test
	public void videosPageListsVideosWithThumbnailsAndPlaysATap() throws Exception {
		// The media scanner's thumbnail of the first video.
		File thumb = new File(root, "thumb.png");
		try (FileOutputStream out = new FileOutputStream(thumb)) {
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContentValues row = new ContentValues();
		// The thumbnail row is tied to the first video of the app's library by its id, as a mini
		// thumbnail with this PNG as its data.
		row.put(MediaStore.Video.Thumbnails.VIDEO_ID, Player.songs.getVideoSongs().get(0).getId());
		row.put(MediaStore.Video.Thumbnails.KIND, MediaStore.Video.Thumbnails.MINI_KIND);
		row.put(MediaStore.Video.Thumbnails.DATA, thumb.getAbsolutePath());
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, row);

		RecyclerView list = page(HomeMenuItems.VIDEOS);
		// Titles here have no extension, since Host gives untagged videos their file name without
		// it.
		assertEquals(List.of("harbour_clip", "quay_clip"), rows(list));
		ImageView thumbnail = (ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgProfilePic);
		// ImageLoader decodes on a pool thread and hands the bitmap to the main looper.
		for (int i = 0; i < 500 && thumbnail.getDrawable() == null; i++) {
			Thread.sleep(10);
			Host.idle();
		}
		assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());

		tap(list, "quay_clip");
		assertEquals(new File(root, "Music/quay_clip.mp4").getAbsolutePath(), playing());
		// the page's rows go away, the queue stays
		VideoAdapter adapter = (VideoAdapter) list.getAdapter();
		// The adapter is detached before destroyAdapter, and the size check then shows that
		// destroying it leaves Player.nowPlayingList with both videos.
		list.setAdapter(null);
		adapter.destroyAdapter();
		assertEquals(2, Player.nowPlayingList.size());
	}

	@Test
	public void videosPageButtonShufflesTheVideos() {
		RecyclerView list = page(HomeMenuItems.VIDEOS);
		// The shuffle button sits in the list's parent, not in a row.
		View fab = ((View) list.getParent()).findViewById(R.id.fab);
		assertEquals(View.VISIBLE, fab.getVisibility());
		fab.performClick();
		Host.idle();
		// Shuffle may start either video, so only the suffix both share is checked, and the queue
		// must hold both.
		assertTrue(playing().endsWith("_clip.mp4"));
		assertEquals(2, Player.nowPlayingList.size());
	}
}
