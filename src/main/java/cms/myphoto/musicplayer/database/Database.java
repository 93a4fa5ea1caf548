package cms.myphoto.musicplayer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cms.myphoto.musicplayer.Abtcullen_Database;
import cms.myphoto.musicplayer.Cms_MainActivity;
import cms.myphoto.musicplayer.datamodel.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one database: the image path and favourites of Abtcullen_Database, plus playlists,
 * the recently played songs and the last added songs. open() must run before any other method.
 */
public class Database extends Abtcullen_Database {

    public static final String LAST_ADDED_PLAYLIST = "LastAddedSongs";
    public static final String RECENTLY_PLAYED_PLAYLIST = "RecentlyPlayedSong";

    private static final String TABLE_PLAYLIST = "PLAYLIST";
    private static final String TABLE_PLAYLIST_SONG = "PLAYLIST_SONG";
    private static final String TABLE_RECENTLY_PLAYED = "RECENTLY_PLAYED";
    private static final String TABLE_LAST_ADDED = "LAST_ADDED";

    public Database(Context context) {
        super(context);
    }

    @Override
    public void open() {
        super.open();
        SQLiteDatabase db = getWritableDatabase();
        // Created on every open, like FAVOURITE, so a database made by Abtcullen_Database gets
        // them too.
        db.execSQL("create table IF NOT EXISTS " + TABLE_PLAYLIST
                + "(id integer primary key autoincrement, name text unique not null, description text)");
        db.execSQL("create table IF NOT EXISTS " + TABLE_PLAYLIST_SONG
                + "(playlist_id integer not null, song_id integer not null)");
        db.execSQL("create table IF NOT EXISTS " + TABLE_RECENTLY_PLAYED + "(song_id integer not null)");
        db.execSQL("create table IF NOT EXISTS " + TABLE_LAST_ADDED + "(song_id integer not null)");
    }

    /**
     * The user's playlists in the order they were created, without the two built-in ones.
     */
    public ArrayList<Playlist> getAllPlaylist() {
        ArrayList<Playlist> playlists = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery(
                "select id, name, description from " + TABLE_PLAYLIST + " order by id", null);
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                playlists.add(new Playlist(id, cursor.getString(1), cursor.getString(2), getPlaylistSongIds(id)));
            }
        } finally {
            cursor.close();
        }
        return playlists;
    }

    private ArrayList<Long> getPlaylistSongIds(long playlistId) {
        return querySongIds("select song_id from " + TABLE_PLAYLIST_SONG + " where playlist_id = ? order by rowid",
                new String[]{String.valueOf(playlistId)});
    }

    private ArrayList<Long> querySongIds(String sql, String[] args) {
        ArrayList<Long> songIds = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                songIds.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return songIds;
    }

    private long getPlaylistId(String name) {
        Cursor cursor = getWritableDatabase().rawQuery(
                "select id from " + TABLE_PLAYLIST + " where name = ?", new String[]{name});
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * The most recently added songs of the last scan, newest first (see setLastAddedSongs).
     */
    public Playlist getLastAddedSongsPlaylist() {
        return new Playlist(-1, LAST_ADDED_PLAYLIST, "",
                querySongIds("select song_id from " + TABLE_LAST_ADDED + " order by rowid", null));
    }

    /**
     * Played songs, the latest first, each song once.
     */
    public Playlist getRecentlyPlayedSongsPlaylist() {
        return new Playlist(-1, RECENTLY_PLAYED_PLAYLIST, "",
                querySongIds("select song_id from " + TABLE_RECENTLY_PLAYED + " order by rowid desc", null));
    }

    /**
     * Replaces the last added songs; the list is taken in the given order.
     */
    public void setLastAddedSongs(List<Long> songIds) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_LAST_ADDED, null, null);
            for (long songId : songIds) {
                ContentValues values = new ContentValues();
                values.put("song_id", songId);
                db.insert(TABLE_LAST_ADDED, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The Playlists page reloads its lists when this flag is set.
        Cms_MainActivity.mIsPlaylistUpdated = true;
    }

    /**
     * Moves the song to the front of the recently played songs.
     */
    public void addRecentlyPlayedSong(long songId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_RECENTLY_PLAYED, "song_id = ?", new String[]{String.valueOf(songId)});
        ContentValues values = new ContentValues();
        values.put("song_id", songId);
        db.insert(TABLE_RECENTLY_PLAYED, null, values);
        Cms_MainActivity.mIsPlaylistUpdated = true;
    }

    /**
     * With songId -1: whether a playlist of that name exists. Otherwise whether that playlist
     * holds the song.
     */
    public boolean isInPlaylist(String name, long songId) {
        long playlistId = getPlaylistId(name);
        if (playlistId == -1 || songId == -1) {
            return playlistId != -1;
        }
        Cursor cursor = getWritableDatabase().rawQuery(
                "select 1 from " + TABLE_PLAYLIST_SONG + " where playlist_id = ? and song_id = ?",
                new String[]{String.valueOf(playlistId), String.valueOf(songId)});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Creates the playlist if no playlist has that name (the description is used only then), and
     * appends the song unless songId is -1 or the song is already in it.
     *
     * @return true when the playlist exists afterwards
     */
    public boolean setPlaylist(String name, String description, long songId) {
        SQLiteDatabase db = getWritableDatabase();
        long playlistId = getPlaylistId(name);
        if (playlistId == -1) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("description", description);
            playlistId = db.insert(TABLE_PLAYLIST, null, values);
            if (playlistId == -1) {
                return false;
            }
        }
        if (songId != -1 && !isInPlaylist(name, songId)) {
            ContentValues values = new ContentValues();
            values.put("playlist_id", playlistId);
            values.put("song_id", songId);
            return db.insert(TABLE_PLAYLIST_SONG, null, values) != -1;
        }
        return true;
    }

    /**
     * @return false when no playlist has the old name or another playlist has the new one
     */
    public boolean updatePlaylistNameDescription(String oldName, String newName, String description) {
        ContentValues values = new ContentValues();
        values.put("name", newName);
        values.put("description", description);
        return getWritableDatabase().updateWithOnConflict(TABLE_PLAYLIST, values, "name = ?", new String[]{oldName},
                SQLiteDatabase.CONFLICT_IGNORE) > 0;
    }

    public boolean deletePlaylist(String name) {
        long playlistId = getPlaylistId(name);
        if (playlistId == -1) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_PLAYLIST_SONG, "playlist_id = ?", new String[]{String.valueOf(playlistId)});
        return db.delete(TABLE_PLAYLIST, "id = ?", new String[]{String.valueOf(playlistId)}) > 0;
    }
}
