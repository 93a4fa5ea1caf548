/*
 * Callback that receives a support-library Fragment handed over by its caller.
 */
package cms.myphoto.musicplayer.listener;

import android.support.v4.app.Fragment;

public interface FragmentLoadedListener {
    void onFragmentLoaded(Fragment loadedFragment );
}
