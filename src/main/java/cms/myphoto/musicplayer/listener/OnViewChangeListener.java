package cms.myphoto.musicplayer.listener;

/**
 * Lets a page ask its host to switch fragments, run searches or report visibility.
 */
public interface OnViewChangeListener {
    /**
     * The fragment argument is typed Object, so implementers must check its type.
     */
    void changeFragment(Object fragment, String title, boolean saveOldFrame);

    void changeFragment(String fragmentTitle);

    /**
     * Takes the query text and search type as arguments
     *
     * @param queryText
     * @param searchType
     */
    void search(String queryText, String searchType, boolean shouldSwitchToExpandedPlayer);

    void search(String queryText);
    /**
     * Check whether the page is visible or not
     * @return isPageVisible - true if the page is visible, otherwise false
     */
    boolean isPageVisible();
}
