package cms.myphoto.musicplayer.videolistingmvp.swipetabfragments.folderlistfragment.views;

import cms.myphoto.musicplayer.videolistingmvp.activity.presenter.manager.pojo.VideoListInfo;
import cms.myphoto.musicplayer.videolistingmvp.swipetabfragments.folderlistfragment.ObservableFolderList.ObservableExpandableListView;
import cms.myphoto.musicplayer.videolistingmvp.viewmvp.ViewMvp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description this class will handle the view to display the list of folder and videos which are grouped as per their parent folder
 **/


public interface FolderListFragmentView extends ViewMvp {

    ObservableExpandableListView getExpandableListView();

    /**
     * Both collections describe the videos grouped by parent folder, and videoListInfo is passed
     * along with them.
     */
    void bindVideoList(HashMap<String, List<String>> folderSongs, ArrayList<String> folderName, VideoListInfo videoListInfo);
}
