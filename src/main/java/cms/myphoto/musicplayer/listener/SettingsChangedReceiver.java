/*
 * Reacts to two broadcast actions and relays every non-empty action to the application's settings
 * listeners. A theme-changed action stores the theme colour and its matching status-bar colour on
 * the application object. An auto-off action either cancels the sleep timer or schedules one
 * through a Handler, keeping the handler and runnable on the application so a later broadcast can
 * cancel them. When the timer fires, the nested task clears it, broadcasts -1 and pauses a playing
 * service.
 */
package cms.myphoto.musicplayer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.service.MusicService;

public class SettingsChangedReceiver extends BroadcastReceiver {
	/**
	 * Set at the start of each onReceive; broadcastMusicAutoOffIntent and SleepTimerTask read it,
	 * so they depend on onReceive having run first.
	 */
	private MusicPlayerApplication playerApplication;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		playerApplication = (MusicPlayerApplication) context.getApplicationContext();
		if ((action != null) && (!action.isEmpty())) {
			if (action.equals("in.idroid.player.THEME_CHANGED")) {
				if (intent.hasExtra("themeColor")) {
					int themeColor = intent.getIntExtra("themeColor", -1);
					playerApplication.setThemeColor(themeColor);
					// The two arrays are read as parallel: the theme colour's index in
					// action_colors picks the status colour at the same index. If the colour
					// equals the third entry, pos is 2 and statusBarColorsArray[2] is stored; if
					// it is not found, the status colour is left unchanged.
					int[] actionColorsArray = context.getResources().getIntArray(R.array.action_colors);
					int[] statusBarColorsArray = context.getResources().getIntArray(R.array.status_colors);
					int pos = -1;
					for (int i = 0; i < actionColorsArray.length; i++) {
						if( themeColor == actionColorsArray[i] ) {
							pos = i;
							break;
						}
					}
					if( pos != -1 ) {
						playerApplication.setStatusColor( statusBarColorsArray[pos] );
					}
				}
				
			} else if( action.equals( "in.idroid.player.MUSIC_AUTO_OFF") ) {
				if( intent.hasExtra( "milliseconds" ) ) {
					long milliSeconds = intent.getLongExtra("milliseconds", -1);
					// Zero cancels the timer: the pending runnable is removed, the stored handler
					// and runnable are cleared, and the sleep timer is reset to -1.
					if( milliSeconds == 0 ) {
						if( playerApplication.getHandlerAutoOffMusic() != null ) {
							playerApplication.getHandlerAutoOffMusic().removeCallbacks( playerApplication.getRunnableAutoOffMusic() );
							playerApplication.setHandlerAutoOffMusic( null );
							playerApplication.setRunnableAutoOffMusic( null );
						}
						playerApplication.setSleepTimer( -1 );
						// A -1 value passes neither branch when this receiver gets it back, so the
						// rebroadcast only reaches the listeners.
						broadcastMusicAutoOffIntent( -1 );
					}
					else if( milliSeconds != -1 ) {
						// Any earlier timer is removed first so only one is pending; the new
						// Handler is bound to the thread running onReceive.
						if( playerApplication.getHandlerAutoOffMusic() != null )
							playerApplication.getHandlerAutoOffMusic().removeCallbacks( playerApplication.getRunnableAutoOffMusic() );
						playerApplication.setSleepTimer( milliSeconds );
						Handler handlerAutoOff = new Handler();
						Runnable runnable = new SleepTimerTask();
						handlerAutoOff.postDelayed( runnable, milliSeconds  );
						playerApplication.setHandlerAutoOffMusic(handlerAutoOff);
						playerApplication.setRunnableAutoOffMusic(runnable);
					}
				}
			}
			// Listeners are told of every non-empty action, including ones not handled above.
			for (int i = 0; i < playerApplication.getListSettingsChangedListener().size(); i++) {
				playerApplication.getListSettingsChangedListener().get(i).settingsChanged(action);
			}

		}

	}

	public void broadcastMusicAutoOffIntent( long milliSeconds ) {
		Intent intent = new Intent();
		intent.setAction( "in.idroid.player.MUSIC_AUTO_OFF" );
		intent.putExtra( "milliseconds", milliSeconds);
		playerApplication.sendBroadcast(intent);
	}


	/**
	 * Runs when the sleep timer expires: clears the stored timer, announces -1, and pauses only
	 * while the service reports Playing.
	 */
	class SleepTimerTask implements Runnable {

		@Override
		public void run() {
			playerApplication.setSleepTimer(-1);
			broadcastMusicAutoOffIntent(-1);
			if( Player.musicService != null && Player.musicService.serviceState == MusicService.PlayerState.Playing)
				Player.musicService.pausePlayer();
		}
	}
}
