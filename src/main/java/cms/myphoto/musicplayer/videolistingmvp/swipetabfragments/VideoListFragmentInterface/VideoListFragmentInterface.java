package cms.myphoto.musicplayer.videolistingmvp.swipetabfragments.VideoListFragmentInterface;

import cms.myphoto.musicplayer.videolistingmvp.activity.presenter.manager.pojo.VideoListInfo;

/**
 * @description binds the loaded video list to a fragment
 **/


public interface VideoListFragmentInterface {

    /**
     * Takes the loaded video list so each implementing fragment can show it.
     */
    void bindVideoList(VideoListInfo videoListInfo);
}
