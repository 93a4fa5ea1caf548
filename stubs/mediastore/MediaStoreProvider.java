// Stands in for the Android host's media store (authority "media"), which no provider answers under Robolectric.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A media store kept in SQLite: whoever stands for the host's media scanner inserts one row for
 * each real file through the standard MediaStore Uris, and the app's queries, updates and file
 * reads are answered from those rows. Audio and video rows share one id space, as on a device.
 * Register it with {@code Robolectric.buildContentProvider(MediaStoreProvider.class).create("media")}.
 *
 * <ul>
 * <li>{@code <volume>/audio/media}, {@code <volume>/video/media}, {@code <volume>/images/media}
 * (and {@code /#}): rows with the MediaStore media columns; {@code _data} is kept as given, an
 * unknown column fails the insert. On insert, when absent:
 * {@code _display_name} and {@code title} from {@code _data}, {@code date_added} now (seconds),
 * for audio {@code is_music} 1 and {@code album_id} one per distinct album name.</li>
 * <li>{@code <volume>/audio/genres} ({@code name}) and {@code <volume>/audio/genres/#/members}
 * ({@code audio_id}); a members query also has the song's media columns.</li>
 * <li>{@code <volume>/audio/albumart} ({@code album_id}, {@code _data} of an image file):
 * {@code audio/albumart/<album_id>} then opens that image.</li>
 * <li>{@code <volume>/video/thumbnails} ({@code video_id}, {@code kind}, {@code _data} of an image
 * file): what an image of the video (openTypedAssetFileDescriptor(videoUri, "image/*", ...), as
 * ContentResolver.loadThumbnail asks) opens.</li>
 * <li>Opening a media row's Uri reads its file.</li>
 * </ul>
 */
public class MediaStoreProvider extends ContentProvider {

    private static final int AUDIO_MEDIA = 1;
    private static final int AUDIO_MEDIA_ID = 2;
    private static final int VIDEO_MEDIA = 3;
    private static final int VIDEO_MEDIA_ID = 4;
    private static final int GENRES = 5;
    private static final int GENRES_ID = 6;
    private static final int GENRE_MEMBERS = 7;
    private static final int ALBUM_ART = 8;
    private static final int ALBUM_ART_ID = 9;
    private static final int VIDEO_THUMBNAILS = 10;
    private static final int VIDEO_THUMBNAILS_ID = 11;
    private static final int IMAGES_MEDIA = 12;
    private static final int IMAGES_MEDIA_ID = 13;

    private static final int MEDIA_TYPE_IMAGE = 1;

    private static final int MEDIA_TYPE_AUDIO = 2;
    private static final int MEDIA_TYPE_VIDEO = 3;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The first path segment may be any volume name and every volume shares the same tables,
        // whereas the platform store keeps the internal and external volumes in separate
        // databases.
        URI_MATCHER.addURI("media", "*/audio/media", AUDIO_MEDIA);
        URI_MATCHER.addURI("media", "*/audio/media/#", AUDIO_MEDIA_ID);
        URI_MATCHER.addURI("media", "*/video/media", VIDEO_MEDIA);
        URI_MATCHER.addURI("media", "*/video/media/#", VIDEO_MEDIA_ID);
        URI_MATCHER.addURI("media", "*/audio/genres", GENRES);
        URI_MATCHER.addURI("media", "*/audio/genres/#", GENRES_ID);
        URI_MATCHER.addURI("media", "*/audio/genres/#/members", GENRE_MEMBERS);
        URI_MATCHER.addURI("media", "*/audio/albumart", ALBUM_ART);
        URI_MATCHER.addURI("media", "*/audio/albumart/#", ALBUM_ART_ID);
        URI_MATCHER.addURI("media", "*/video/thumbnails", VIDEO_THUMBNAILS);
        URI_MATCHER.addURI("media", "*/video/thumbnails/#", VIDEO_THUMBNAILS_ID);
        URI_MATCHER.addURI("media", "*/images/media", IMAGES_MEDIA);
        URI_MATCHER.addURI("media", "*/images/media/#", IMAGES_MEDIA_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // No file name: the database lives in memory, as long as the provider does.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table files (_id integer primary key autoincrement, media_type integer,"
                        + " _data text, _display_name text, _size integer, mime_type text, title text,"
                        + " date_added integer, date_modified integer, datetaken integer, duration integer,"
                        + " artist text, album text, album_id integer, artist_id integer, album_artist text,"
                        + " composer text, year integer, track integer, bookmark integer, is_music integer,"
                        + " is_podcast integer, is_ringtone integer, is_alarm integer, is_notification integer,"
                        + " resolution text, width integer, height integer, orientation integer,"
                        + " description text, language text, category text, tags text, bucket_id text,"
                        + " bucket_display_name text, relative_path text, volume_name text, is_pending integer)");
                db.execSQL("create table albums (album_id integer primary key autoincrement, album text unique)");
                db.execSQL("create table album_art (album_id integer primary key, _data text)");
                db.execSQL("create table genres (_id integer primary key autoincrement, name text unique)");
                db.execSQL("create table audio_genres_map (_id integer primary key autoincrement,"
                        + " audio_id integer not null, genre_id integer not null)");
                db.execSQL("create view audio_genres_members as select files.*, audio_genres_map.audio_id as audio_id,"
                        + " audio_genres_map.genre_id as genre_id from audio_genres_map"
                        + " join files on files._id = audio_genres_map.audio_id");
                db.execSQL("create table videothumbnails (_id integer primary key autoincrement,"
                        + " video_id integer, kind integer, width integer, height integer, _data text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * The table and the row condition that a Uri stands for.
     */
    private static String[] target(Uri uri) {
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case AUDIO_MEDIA:
                return new String[]{"files", "media_type = " + MEDIA_TYPE_AUDIO};
            case AUDIO_MEDIA_ID:
                return new String[]{"files", "media_type = " + MEDIA_TYPE_AUDIO + " and _id = " + ContentUris.parseId(uri)};
            case VIDEO_MEDIA:
                return new String[]{"files", "media_type = " + MEDIA_TYPE_VIDEO};
            case VIDEO_MEDIA_ID:
                return new String[]{"files", "media_type = " + MEDIA_TYPE_VIDEO + " and _id = " + ContentUris.parseId(uri)};
            case IMAGES_MEDIA:
                return new String[]{"files", "media_type = " + MEDIA_TYPE_IMAGE};
            case IMAGES_MEDIA_ID:
                return new String[]{"files", "media_type = " + MEDIA_TYPE_IMAGE + " and _id = " + ContentUris.parseId(uri)};
            case GENRES:
                return new String[]{"genres", null};
            case GENRES_ID:
                return new String[]{"genres", "_id = " + ContentUris.parseId(uri)};
            case GENRE_MEMBERS:
                return new String[]{"audio_genres_members", "genre_id = " + genreId(uri)};
            case ALBUM_ART_ID:
                return new String[]{"album_art", "album_id = " + ContentUris.parseId(uri)};
            case VIDEO_THUMBNAILS:
                return new String[]{"videothumbnails", null};
            case VIDEO_THUMBNAILS_ID:
                return new String[]{"videothumbnails", "_id = " + ContentUris.parseId(uri)};
            default:
                // Uris such as audio/albums or audio/artists, which the platform store answers,
                // throw here; audio/albumart without an id is taken only by insert.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static long genreId(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(3));
    }

    private static String and(String where, String selection) {
        if (where == null) {
            return selection;
        }
        return selection == null || selection.isEmpty() ? where : where + " and (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] target = target(uri);
        Cursor cursor = helper.getReadableDatabase().query(target[0], projection, and(target[1], selection),
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        Uri inserted;
        switch (URI_MATCHER.match(uri)) {
            case AUDIO_MEDIA:
            case VIDEO_MEDIA:
            case IMAGES_MEDIA: {
                int match = URI_MATCHER.match(uri);
                boolean audio = match == AUDIO_MEDIA;
                row.put("media_type", audio ? MEDIA_TYPE_AUDIO : match == VIDEO_MEDIA ? MEDIA_TYPE_VIDEO : MEDIA_TYPE_IMAGE);
                String data = row.getAsString("_data");
                if (data != null && !row.containsKey("_display_name")) {
                    row.put("_display_name", new File(data).getName());
                }
                String displayName = row.getAsString("_display_name");
                if (displayName != null && !row.containsKey("title")) {
                    int dot = displayName.lastIndexOf('.');
                    row.put("title", dot > 0 ? displayName.substring(0, dot) : displayName);
                }
                if (!row.containsKey("date_added")) {
                    row.put("date_added", System.currentTimeMillis() / 1000);
                }
                if (audio) {
                    if (!row.containsKey("is_music")) {
                        row.put("is_music", 1);
                    }
                    putAlbumId(db, row);
                }
                inserted = ContentUris.withAppendedId(uri, db.insertOrThrow("files", null, row));
                break;
            }
            case GENRES:
                inserted = ContentUris.withAppendedId(uri, db.insertOrThrow("genres", null, row));
                break;
            case GENRE_MEMBERS:
                row.put("genre_id", genreId(uri));
                inserted = ContentUris.withAppendedId(uri, db.insertOrThrow("audio_genres_map", null, row));
                break;
            case ALBUM_ART:
                db.insertWithOnConflict("album_art", null, row, SQLiteDatabase.CONFLICT_REPLACE);
                inserted = ContentUris.withAppendedId(uri, row.getAsLong("album_id"));
                break;
            case VIDEO_THUMBNAILS:
                inserted = ContentUris.withAppendedId(uri, db.insertOrThrow("videothumbnails", null, row));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return inserted;
    }

    /**
     * An audio row's album_id follows its album name, unless it is given.
     */
    private static void putAlbumId(SQLiteDatabase db, ContentValues row) {
        String album = row.getAsString("album");
        if (album == null || row.containsKey("album_id")) {
            return;
        }
        Cursor cursor = db.rawQuery("select album_id from albums where album = ?", new String[]{album});
        try {
            if (cursor.moveToFirst()) {
                row.put("album_id", cursor.getLong(0));
                return;
            }
        } finally {
            cursor.close();
        }
        ContentValues albumRow = new ContentValues();
        albumRow.put("album", album);
        row.put("album_id", db.insertOrThrow("albums", null, albumRow));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        int match = URI_MATCHER.match(uri);
        if (match == AUDIO_MEDIA || match == AUDIO_MEDIA_ID) {
            putAlbumId(db, row);
        }
        String[] target = target(uri);
        int count = db.update(target[0], row, and(target[1], selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        // Only the rows go: a deleted media row's file stays on disk, whereas the platform store
        // deletes the file along with its row.
        int count = helper.getWritableDatabase().delete(target[0], and(target[1], selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // No Uri has a MIME type here, whereas the platform store reports MIME types for its Uris,
        // so ContentResolver.getType gives null for every media Uri.
        return null;
    }

    /**
     * A media row's file, an album's art or a thumbnail image.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String[] target;
        switch (URI_MATCHER.match(uri)) {
            case AUDIO_MEDIA_ID:
            case VIDEO_MEDIA_ID:
            case IMAGES_MEDIA_ID:
            case ALBUM_ART_ID:
            case VIDEO_THUMBNAILS_ID:
                target = target(uri);
                break;
            default:
                throw new FileNotFoundException("No file for " + uri);
        }
        return openData(target[0], target[1], uri);
    }

    private ParcelFileDescriptor openData(String table, String where, Uri uri) throws FileNotFoundException {
        Cursor cursor = helper.getReadableDatabase().query(table, new String[]{"_data"}, where, null, null, null, null);
        String path = null;
        try {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        if (path == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        // The mode is ignored and every file opens read-only, whereas the platform store also
        // opens media files for writing when asked with a write mode.
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Asked for an image of a video (as ContentResolver.loadThumbnail does), gives its thumbnail,
     * the mini one (kind 1) first.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts, CancellationSignal signal)
            throws FileNotFoundException {
        if (URI_MATCHER.match(uri) == VIDEO_MEDIA_ID && mimeTypeFilter != null && mimeTypeFilter.startsWith("image/")) {
            String where = "_id = (select _id from videothumbnails where video_id = " + ContentUris.parseId(uri)
                    + " order by kind != 1, _id limit 1)";
            // A video with no thumbnail row makes openData throw FileNotFoundException, whereas
            // the platform store renders a thumbnail from a frame of the video itself.
            return new AssetFileDescriptor(openData("videothumbnails", where, uri), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        }
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
    }
}
