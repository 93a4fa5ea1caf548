/*
 * Holds the fields that SongsManager reads from one media store row for an audio song or a video.
 * Only title, artist and album can change after construction, and updateSongMetadata writes those
 * three back to the media store.
 */
package cms.myphoto.musicplayer.datamodel;

import android.net.Uri;

/**
 * One audio or video entry of the media store. getMediaType() returns the literal "AUDIO" or
 * "VIDEO", which callers compare with ==.
 */
public class Song {

    private long id;
    private String title;
    private String artist;
    private String album;
    /**
     * For a video, SongsManager stores the video's own media store Uri here, not album art; for
     * audio it is null when the row had no album id.
     */
    private Uri albumArtUri;
    private long duration;
    /**
     * The media store DATA path; the path lookups in SongsManager match it by exact string
     * equality.
     */
    private String filePath;
    private String mediaType;

    public Song(long id, String title, String artist, String album, Uri albumArtUri, long duration,
                String filePath, String mediaType) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.albumArtUri = albumArtUri;
        this.duration = duration;
        this.filePath = filePath;
        this.mediaType = mediaType;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }

    /**
     * In milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMediaType() {
        return mediaType;
    }
}
