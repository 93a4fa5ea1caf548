package cms.myphoto.musicplayer;

/**
 * The navigation drawer rows, indexed by the drawer adapter position: position 0 is the drawer
 * header, so the first row (LIBRARY) is 1.
 */
public enum NavigationMenuItems {
	HEADER, LIBRARY, FOLDER, SETTINGS
}
