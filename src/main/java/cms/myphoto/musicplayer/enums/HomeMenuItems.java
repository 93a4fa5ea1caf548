/*
 * Fixed set of seven constants whose ordinals run from 0 for ALBUM to 6 for VIDEOS.
 */
package cms.myphoto.musicplayer.enums;

public enum HomeMenuItems {
    ALBUM, ARTISITS, GENRES, SONGS, PLAYLIST,FOLDER, VIDEOS
}
