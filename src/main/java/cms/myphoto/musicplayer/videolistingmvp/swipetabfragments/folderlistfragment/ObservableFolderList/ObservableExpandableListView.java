/*
 * An ExpandableListView that adds nothing of its own; its three constructors pass straight
 * through, so it can be made in code or inflated from layout XML with or without a style.
 */
package cms.myphoto.musicplayer.videolistingmvp.swipetabfragments.folderlistfragment.ObservableFolderList;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The expandable list of video folders of the folder list view.
 */
public class ObservableExpandableListView extends ExpandableListView {

    public ObservableExpandableListView(Context context) {
        super(context);
    }

    public ObservableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
