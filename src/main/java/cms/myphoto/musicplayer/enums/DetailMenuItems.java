/*
 * Fixed set of two constants, ALBUMS and SONGS, with ordinals in declaration order.
 */
package cms.myphoto.musicplayer.enums;

public enum DetailMenuItems {
    ALBUMS, SONGS
}
