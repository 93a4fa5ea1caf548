package cms.myphoto.musicplayer.listener;

import android.net.Uri;

/**
 * Receives a new artwork Uri to show in the drawer header.
 */
public interface NavigationDrawerUpdateArtwork {
    /**
     * Notify the drawer about artwork
     * @param uri - new artwork Uri
     */
    void onDrawerUpdateArtwork(Uri uri);
}
