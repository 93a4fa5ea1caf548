/*
 * Callbacks reporting whether a scroll is moving down or up.
 */
package cms.myphoto.musicplayer.custom.floatingactionbutton;

public interface ScrollDirectionListener {
    void onScrollDown();
    void onScrollUp();
}
