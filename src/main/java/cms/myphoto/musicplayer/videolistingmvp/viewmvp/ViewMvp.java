package cms.myphoto.musicplayer.videolistingmvp.viewmvp;

import android.os.Bundle;
import android.view.View;

/*
* @description parent interface class for all the view mvp
**/
public interface ViewMvp {

    /**
     * @return the view which this {@link ViewMvp} represents
     */
    View getRootView();

    /**
     * Returns this view's state as a Bundle.
     */
    Bundle getViewState();

}
