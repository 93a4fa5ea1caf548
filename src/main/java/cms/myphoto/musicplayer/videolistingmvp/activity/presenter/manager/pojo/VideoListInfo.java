package cms.myphoto.musicplayer.videolistingmvp.activity.presenter.manager.pojo;

/**
 * Holds a loaded video list for the video listing views. The views that take it read nothing from
 * it yet, so it carries no fields.
 */
public class VideoListInfo {
}
