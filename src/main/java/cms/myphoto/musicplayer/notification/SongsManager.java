/*
 * Reads the device's audio songs, videos and genre memberships from the media store in scanSongs,
 * also stores the ids of the newest songs in the database, and then answers lookups by id, path,
 * album, genre and folder from those in-memory lists. scanSongs builds all its results in local
 * collections and assigns the fields only at the end. Until it finishes, lookups keep using the
 * previous scan, and an exception partway through leaves that scan in place. The getters return
 * new lists but share the Song objects, so a setter called on one changes it in every list.
 */
package cms.myphoto.musicplayer.notification;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cms.myphoto.musicplayer.database.Database;
import cms.myphoto.musicplayer.datamodel.AlbumInfo;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * The media library read from the media store: audio songs, videos and genres. scanSongs replaces
 * everything; the getters hand out new lists holding the same Song objects.
 */
public class SongsManager {

    /**
     * How many of the newest songs (by DATE_ADDED) make up the last added playlist.
     */
    private static final int LAST_ADDED_COUNT = 25;

    /**
     * Base Uri to which an album id is appended to form the album art Uri; album id 7 gives this
     * Uri with /7 appended.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * The audio songs, sorted by title.
     */
    public ArrayList<Song> songs = new ArrayList<>();
    private ArrayList<Song> videoSongs = new ArrayList<>();
    /**
     * Genre name to the ids of its audio songs.
     */
    private HashMap<String, Set<Long>> genres = new HashMap<>();

    /**
     * File extensions with the leading period (".mp3"), as found among the scanned files.
     */
    public Set<String> audioFileTypes = new HashSet<>();
    /**
     * Extensions found among video files, and the union of audio and video extensions.
     */
    public Set<String> videoFileTypes = new HashSet<>();
    public Set<String> mediaFileTypes = new HashSet<>();

    public void scanSongs(Context context, String volumeName, Database database) {
        ContentResolver resolver = context.getContentResolver();
        ArrayList<Song> scannedSongs = new ArrayList<>();
        ArrayList<Song> scannedVideos = new ArrayList<>();
        HashMap<String, Set<Long>> scannedGenres = new HashMap<>();
        Set<String> scannedAudioTypes = new HashSet<>();
        Set<String> scannedVideoTypes = new HashSet<>();
        // DATE_ADDED for each audio song id, used only to order the last added list.
        final HashMap<Long, Long> dateAdded = new HashMap<>();

        // Only rows flagged as music are read, sorted by title ignoring case; that order carries
        // into every list built from songs.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.getContentUri(volumeName),
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                MediaStore.Audio.Media.TITLE + " COLLATE NOCASE");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Column indexes follow the projection: 0 id, 1 title, 2 artist, 3 album, 4
                    // album id, 5 duration, 6 path, 7 date added.
                    long id = cursor.getLong(0);
                    Uri albumArtUri = cursor.isNull(4) ? null : ContentUris.withAppendedId(ALBUM_ART_URI, cursor.getLong(4));
                    String path = cursor.getString(6);
                    scannedSongs.add(new Song(id, cursor.getString(1), cursor.getString(2), cursor.getString(3),
                            albumArtUri, cursor.getLong(5), path, "AUDIO"));
                    dateAdded.put(id, cursor.getLong(7));
                    addFileType(scannedAudioTypes, path);
                }
            } finally {
                cursor.close();
            }
        }

        Uri videoUri = MediaStore.Video.Media.getContentUri(volumeName);
        // Videos are not filtered, and their projection has no album id or date, so duration and
        // path sit at indexes 4 and 5.
        cursor = resolver.query(videoUri,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.ALBUM,
                        MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA},
                null, null, MediaStore.Video.Media.TITLE + " COLLATE NOCASE");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String path = cursor.getString(5);
                    // A video has no album art; its own media store Uri stands in for it.
                    scannedVideos.add(new Song(id, cursor.getString(1), cursor.getString(2), cursor.getString(3),
                            ContentUris.withAppendedId(videoUri, id), cursor.getLong(4), path, "VIDEO"));
                    addFileType(scannedVideoTypes, path);
                }
            } finally {
                cursor.close();
            }
        }

        cursor = resolver.query(MediaStore.Audio.Genres.getContentUri(volumeName),
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(1);
                    // Genres with a null name are skipped. Rows that share a name reuse one set,
                    // so their members merge under that name.
                    if (name == null) {
                        continue;
                    }
                    Set<Long> songIds = scannedGenres.get(name);
                    if (songIds == null) {
                        songIds = new HashSet<>();
                        scannedGenres.put(name, songIds);
                    }
                    // One extra query per genre row lists the audio ids of its members. Ids with
                    // no entry in songs, such as audio not flagged as music, are never returned by
                    // getSongByGenres, because it walks songs.
                    Cursor members = resolver.query(MediaStore.Audio.Genres.Members.getContentUri(volumeName, cursor.getLong(0)),
                            new String[]{MediaStore.Audio.Genres.Members.AUDIO_ID}, null, null, null);
                    if (members != null) {
                        try {
                            while (members.moveToNext()) {
                                songIds.add(members.getLong(0));
                            }
                        } finally {
                            members.close();
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }

        // Without a database the last added list is not refreshed. Sorting a copy newest first
        // leaves songs in title order, and at most the first 25 ids are stored: 30 songs give the
        // 25 newest, and 10 songs give all 10.
        if (database != null) {
            ArrayList<Song> newest = new ArrayList<>(scannedSongs);
            Collections.sort(newest, new Comparator<Song>() {
                @Override
                public int compare(Song a, Song b) {
                    // Comparing b to a gives descending order; every song in the copy has an entry
                    // in dateAdded, put there in the audio loop.
                    return dateAdded.get(b.getId()).compareTo(dateAdded.get(a.getId()));
                }
            });
            ArrayList<Long> lastAdded = new ArrayList<>();
            for (int i = 0; i < newest.size() && i < LAST_ADDED_COUNT; i++) {
                lastAdded.add(newest.get(i).getId());
            }
            database.setLastAddedSongs(lastAdded);
        }

        // A fresh set, so adding the video extensions does not alter the audio set.
        Set<String> scannedMediaTypes = new HashSet<>(scannedAudioTypes);
        scannedMediaTypes.addAll(scannedVideoTypes);

        songs = scannedSongs;
        videoSongs = scannedVideos;
        genres = scannedGenres;
        audioFileTypes = scannedAudioTypes;
        videoFileTypes = scannedVideoTypes;
        mediaFileTypes = scannedMediaTypes;
    }

    private static void addFileType(Set<String> fileTypes, String path) {
        if (path != null) {
            // A path whose extension comes back empty adds nothing; otherwise the period is
            // prefixed, so mp3 is stored as ".mp3".
            String extension = AppUtils.getFileExtension(path);
            if (!extension.isEmpty()) {
                fileTypes.add("." + extension);
            }
        }
    }

    public ArrayList<Song> getSongs() {
        // Returns a copy of the list, so callers may sort or trim it without changing the library.
        return new ArrayList<>(songs);
    }

    public ArrayList<Song> getVideoSongs() {
        return new ArrayList<>(videoSongs);
    }

    /**
     * An audio song or a video, or null when the library has no such id.
     */
    public Song getSongById(long id) {
        // Linear search with audio first, so an audio song wins over a video with the same id.
        for (Song song : songs) {
            if (song.getId() == id) {
                return song;
            }
        }
        for (Song song : videoSongs) {
            if (song.getId() == id) {
                return song;
            }
        }
        return null;
    }

    public ArrayList<Song> getSongsByAlbum(String albumName) {
        ArrayList<Song> albumSongs = new ArrayList<>();
        for (Song song : songs) {
            // Exact, case-sensitive match on the album name; a null name matches nothing and gives
            // an empty list.
            if (albumName != null && albumName.equals(song.getAlbum())) {
                albumSongs.add(song);
            }
        }
        return albumSongs;
    }

    /**
     * The songs of the genre, in library order.
     */
    public ArrayList<Object> getSongByGenres(String genreName) {
        ArrayList<Object> genreSongs = new ArrayList<>();
        // An unknown genre name has no set and gives an empty list. Walking songs rather than the
        // id set keeps title order.
        Set<Long> songIds = genres.get(genreName);
        if (songIds != null) {
            for (Song song : songs) {
                if (songIds.contains(song.getId())) {
                    genreSongs.add(song);
                }
            }
        }
        return genreSongs;
    }

    /**
     * One AlbumInfo for each album that has songs of the genre, in the order of its first song.
     */
    public ArrayList<Object> getAlbumsByGenre(String genreName) {
        // Entries are keyed by album name, so albums with the same name from different artists
        // merge into one entry, whose artist and art come from its first song. For example, genre
        // songs A1 of album X, B of album Y and A2 of album X give X with songsCount 2, then Y
        // with 1.
        LinkedHashMap<String, AlbumInfo> albums = new LinkedHashMap<>();
        for (Object data : getSongByGenres(genreName)) {
            Song song = (Song) data;
            AlbumInfo albumInfo = albums.get(song.getAlbum());
            if (albumInfo == null) {
                albumInfo = new AlbumInfo();
                albumInfo.albumName = song.getAlbum();
                albumInfo.albumArtist = song.getArtist();
                albumInfo.artistName = song.getArtist();
                albumInfo.artworkUri = song.getAlbumArtUri();
                albums.put(song.getAlbum(), albumInfo);
            }
            albumInfo.songsCount++;
        }
        return new ArrayList<Object>(albums.values());
    }

    /**
     * The audio songs of the folder dir named in names, in the order of names; names that are no
     * library song (folders, other files) are left out.
     */
    public ArrayList<Song> getSongByFilePath(String dir, List<String> names) {
        return getByFilePath(songs, dir, names);
    }

    /**
     * Like getSongByFilePath, for videos.
     */
    public ArrayList<Song> getVideoSongByFilePath(String dir, List<String> names) {
        return getByFilePath(videoSongs, dir, names);
    }

    private static ArrayList<Song> getByFilePath(ArrayList<Song> library, String dir, List<String> names) {
        // The path map is rebuilt on every call; if two songs share a path, the later one wins.
        HashMap<String, Song> songsByPath = new HashMap<>();
        for (Song song : library) {
            songsByPath.put(song.getFilePath(), song);
        }
        ArrayList<Song> found = new ArrayList<>();
        for (String name : names) {
            // The name is joined to dir and must equal the stored path exactly: dir /sdcard/Music
            // and name a.mp3 look up /sdcard/Music/a.mp3. A name listed twice adds its song twice.
            Song song = songsByPath.get(new File(dir, name).getAbsolutePath());
            if (song != null) {
                found.add(song);
            }
        }
        return found;
    }

    /**
     * Writes the song's title, artist and album to its media store row.
     */
    public void updateSongMetadata(Context context, Song song, String volumeName) {
        // The media type picks the video or audio table, and the row is found by the song's id.
        Uri uri = "VIDEO".equals(song.getMediaType())
                ? MediaStore.Video.Media.getContentUri(volumeName)
                : MediaStore.Audio.Media.getContentUri(volumeName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
        values.put(MediaStore.Audio.Media.ARTIST, song.getArtist());
        values.put(MediaStore.Audio.Media.ALBUM, song.getAlbum());
        // The values come from the song object itself, so the caller sets the new title, artist or
        // album on it first; the library shares that object and so already shows them.
        context.getContentResolver().update(ContentUris.withAppendedId(uri, song.getId()), values, null, null);
    }

    /**
     * A library song or video by its file path, or null.
     */
    public Song getSongByPath(String path) {
        // Linear search by exact path, audio before video.
        for (Song song : songs) {
            if (path.equals(song.getFilePath())) {
                return song;
            }
        }
        for (Song song : videoSongs) {
            if (path.equals(song.getFilePath())) {
                return song;
            }
        }
        return null;
    }
}
