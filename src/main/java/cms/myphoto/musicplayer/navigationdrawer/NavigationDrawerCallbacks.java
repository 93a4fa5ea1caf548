package cms.myphoto.musicplayer.navigationdrawer;

/**
 * NavigationDrawerAdapter passes adapter positions, so its first item arrives as 1.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Notify position when drawer item selected
     * @param position - Current position in Navigation Drawer
     */
    void onNavigationDrawerItemSelected(int position);
}
