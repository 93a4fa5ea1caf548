/*
 * Callback receiving a MusicService player state together with a related Song.
 */
package cms.myphoto.musicplayer.listener;

import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.service.MusicService;

public interface OnPlayerStateChangeListener {

	void onPlayerStateChange( MusicService.PlayerState state, Song song );
}
