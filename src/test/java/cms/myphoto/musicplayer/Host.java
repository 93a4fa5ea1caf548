package cms.myphoto.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.service.MusicService;
import mediastore.MediaStoreProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The host's part of a run, for the tests and the start: what a device's media scanner, permission
 * dialog and service start do. The app does the rest.
 */
public final class Host {

	static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "wav", "ogg", "flac", "aac");
	static final List<String> VIDEO = Arrays.asList("mp4", "m4v", "3gp");

	/** Background work of the app's AsyncTasks, run by {@link #idle()} on this thread, in order. */
	private static final ArrayDeque<Runnable> BACKGROUND = new ArrayDeque<>();

	private Host() {
	}

	/**
	 * A new device: the app's process-wide state is cleared, the media store stand-in registered
	 * and every audio and video file under dir described to it.
	 */
	public static void describeMedia(File dir) throws Exception {
		Player.musicService = null;
		Player.songs = null;
		Player.nowPlayingList = new ArrayList<>();
		AbstractActivity.mDataBase = null;
		Glob.backgroundBitmap = null;
		Glob.headerBitmap = null;
		BACKGROUND.clear();
		// Glide keeps its instance and the application's request manager, and with them the last
		// test's application, in static fields.
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
		Field applicationManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
		applicationManager.setAccessible(true);
		applicationManager.set(RequestManagerRetriever.get(), null);
		ShadowPausedAsyncTask.overrideExecutor(BACKGROUND::add);
		Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
		describeFolder(dir);
	}

	private static void describeFolder(File dir) throws Exception {
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IllegalArgumentException("not a folder: " + dir);
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				describeFolder(file);
			}
			else {
				describeFile(file);
			}
		}
	}

	/** One file as the media scanner sees it: a media store row and a playable path. */
	static void describeFile(File file) throws Exception {
		String name = file.getName();
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		boolean audio = AUDIO.contains(ext);
		if (!audio && !VIDEO.contains(ext)) {
			return;
		}
		Tag tag = null;
		long duration;
		if (audio) {
			AudioFile audioFile = AudioFileIO.read(file);
			tag = audioFile.getTag();
			duration = Math.round(audioFile.getAudioHeader().getPreciseTrackLength() * 1000);
		}
		else {
			duration = movieDuration(file);
		}
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		row.put(MediaStore.MediaColumns.TITLE, value(tag, FieldKey.TITLE, name.substring(0, name.lastIndexOf('.'))));
		row.put(MediaStore.MediaColumns.SIZE, file.length());
		row.put(MediaStore.MediaColumns.MIME_TYPE, (audio ? "audio/" : "video/") + ext);
		row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
		row.put("duration", duration);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		if (audio) {
			row.put(MediaStore.Audio.AudioColumns.ARTIST, value(tag, FieldKey.ARTIST, "<unknown>"));
			row.put(MediaStore.Audio.AudioColumns.ALBUM, value(tag, FieldKey.ALBUM, file.getParentFile().getName()));
			Uri song = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
			String genre = value(tag, FieldKey.GENRE, null);
			if (genre != null) {
				ContentValues member = new ContentValues();
				member.put(MediaStore.Audio.Genres.Members.AUDIO_ID, ContentUris.parseId(song));
				resolver.insert(MediaStore.Audio.Genres.Members.getContentUri("external", genreId(resolver, genre)), member);
			}
		}
		else {
			// As the media scanner does for untagged videos: the folder's name as the album.
			row.put(MediaStore.Video.VideoColumns.ALBUM, file.getParentFile().getName());
			resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
			new ShadowMediaPlayer.MediaInfo((int) duration, 0));
	}

	/** The duration in ms that an ISO media file (mp4, 3gp) gives in its moov/mvhd box. */
	static long movieDuration(File file) throws Exception {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			long end = in.length();
			long pos = 0;
			while (pos + 8 <= end) {
				in.seek(pos);
				long size = in.readInt() & 0xFFFFFFFFL;
				String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "US-ASCII");
				if (type.equals("moov")) {
					end = pos + size;
					pos += 8;
				}
				else if (type.equals("mvhd")) {
					int version = in.readByte();
					in.skipBytes(3 + (version == 1 ? 16 : 8));
					long timescale = in.readInt() & 0xFFFFFFFFL;
					long units = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
					return units * 1000 / timescale;
				}
				else {
					pos += size;
				}
			}
		}
		throw new IllegalArgumentException("no movie header in " + file);
	}

	private static String value(Tag tag, FieldKey key, String fallback) {
		String value = tag == null ? "" : tag.getFirst(key);
		return value == null || value.isEmpty() ? fallback : value;
	}

	private static long genreId(ContentResolver resolver, String genre) {
		Uri genres = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
		try (Cursor cursor = resolver.query(genres, new String[]{MediaStore.Audio.Genres._ID},
			MediaStore.Audio.Genres.NAME + " = ?", new String[]{genre}, null)) {
			if (cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		}
		ContentValues row = new ContentValues();
		row.put(MediaStore.Audio.Genres.NAME, genre);
		return ContentUris.parseId(resolver.insert(genres, row));
	}

	/** The user's answer "allow" to the storage permission dialog. */
	public static void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Starts the app's launcher activity with the given intent, as the launcher does. */
	public static Cms_MainActivity start(Intent intent) {
		ActivityController<Cms_MainActivity> controller = Robolectric.buildActivity(Cms_MainActivity.class, intent);
		controller.create().start();
		createStartedServices();
		controller.postCreate(null).resume().visible();
		idle();
		return controller.get();
	}

	/**
	 * Creates the service that the app asked to start, unless it runs already (Robolectric's
	 * startService only records the request).
	 */
	public static void createStartedServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (MusicService.class.getName().equals(intent.getComponent().getClassName()) && Player.musicService == null) {
				Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	/**
	 * Taps a row's overflow button and picks the item in the popup menu, the window shown last
	 * (Robolectric's ShadowPopupMenu does not see the support library's PopupMenu).
	 */
	@SuppressWarnings("unchecked")
	public static void pickMenuItem(View overflow, int itemId) throws Exception {
		overflow.performClick();
		idle();
		Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
		Field views = global.getClass().getDeclaredField("mViews");
		views.setAccessible(true);
		List<View> roots = (List<View>) views.get(global);
		ListView items = listView(roots.get(roots.size() - 1));
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
				items.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no such menu item");
	}

	private static ListView listView(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = listView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the app's queued background work and the main looper until both are empty. */
	public static void idle() {
		do {
			Runnable task;
			while ((task = BACKGROUND.poll()) != null) {
				task.run();
			}
			shadowOf(Looper.getMainLooper()).idle();
			createStartedServices();
		} while (!BACKGROUND.isEmpty());
	}
}
