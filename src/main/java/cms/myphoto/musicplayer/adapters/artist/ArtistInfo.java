package cms.myphoto.musicplayer.adapters.artist;

import android.net.Uri;

/**
 * One row of the Artists tab: the artist's name, the art of the first of the artist's songs that
 * has album art (null when none has) and the number of the artist's songs.
 */
public class ArtistInfo {

    public String artistName;
    public Uri albumArtUri;
    public int songsCount;

    public ArtistInfo(String artistName) {
        this.artistName = artistName;
    }
}
