package cms.myphoto.musicplayer.folder;

import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.util.AppUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Set;

/**
 * Filter for listFiles, reading the media type set held by Player.songs.
 */
public class AudioFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {
        boolean result = false;
        // Nothing passes while the media type set is null or empty; otherwise any directory, and
        // a file that is not hidden and whose extension is in the set (held as ".mp3").
        if (Player.songs.mediaFileTypes != null && Player.songs.mediaFileTypes.size() != 0)
        {
            Set<String> mediaFileTypes=Player.songs.mediaFileTypes;
        String fileExtension = AppUtils.getFileExtension(pathname.getName());
        if (pathname.isDirectory()
                || (mediaFileTypes.contains("." + fileExtension) && !pathname.isHidden())) {
            result = true;
        }
        }
        return result;
    }
}
