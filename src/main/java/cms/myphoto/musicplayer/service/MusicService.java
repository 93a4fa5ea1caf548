package cms.myphoto.musicplayer.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.IBinder;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.listener.OnPlayerStateChangeListener;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays its copy of Player.nowPlayingList (taken by setCopyOfNowPlayingList) from
 * currentSongPosition on, one song after the other, and stops after the last one. Once created it
 * is Player.musicService.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {

    public enum PlayerState {
        Playing, Paused, Stopped
    }

    public PlayerState serviceState = PlayerState.Stopped;
    public int currentSongPosition = 0;

    private ArrayList<Song> nowPlayingList = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private Song currentSong;
    private OnPlayerStateChangeListener playerStateChangeListener;

    private Equalizer equalizer;
    private BassBoost bassBoost;
    private int effectsAudioSessionId;

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        Player.musicService = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        if (bassBoost != null) {
            bassBoost.release();
            bassBoost = null;
        }
        mediaPlayer.release();
        if (Player.musicService == this) {
            Player.musicService = null;
        }
        super.onDestroy();
    }

    public void setPlayerStateChangeListener(OnPlayerStateChangeListener listener) {
        playerStateChangeListener = listener;
    }

    /**
     * The queue takes the songs of Player.nowPlayingList as they are now; later changes to that
     * list reach the queue only through another call.
     */
    public void setCopyOfNowPlayingList() {
        nowPlayingList = new ArrayList<>(Player.nowPlayingList);
    }

    public int getCurrentSongPosition() {
        return currentSongPosition;
    }

    /**
     * The song playing or paused, or the last one played.
     */
    public Song getCurrentSong() {
        return currentSong;
    }

    /**
     * Plays the queue's song at currentSongPosition; does nothing when there is none.
     */
    public void playSong() {
        if (currentSongPosition >= 0 && currentSongPosition < nowPlayingList.size()) {
            play(nowPlayingList.get(currentSongPosition));
        }
    }

    /**
     * Plays one file, such as one opened from another app: the library's song for that path, or
     * the bare file. It becomes the whole queue.
     */
    public void playSong(String path) {
        Song song = Player.songs != null ? Player.songs.getSongByPath(path) : null;
        if (song == null) {
            String extension = "." + AppUtils.getFileExtension(path);
            boolean isVideo = Player.songs != null && Player.songs.videoFileTypes.contains(extension);
            song = new Song(-1, new File(path).getName(), "", "", null, 0, path, isVideo ? "VIDEO" : "AUDIO");
        }
        ArrayList<Song> queue = new ArrayList<>();
        queue.add(song);
        Player.nowPlayingList = queue;
        setCopyOfNowPlayingList();
        currentSongPosition = 0;
        playSong();
    }

    /**
     * Play/pause: pauses a playing song, resumes a paused one, and starts the current song of the
     * queue when stopped.
     */
    public void pausePlayer() {
        if (serviceState == PlayerState.Playing) {
            mediaPlayer.pause();
            setState(PlayerState.Paused, currentSong);
        } else if (serviceState == PlayerState.Paused) {
            mediaPlayer.start();
            setState(PlayerState.Playing, currentSong);
        } else {
            playSong();
        }
    }

    /**
     * Plays the next song of the queue; nothing happens at its end.
     */
    public void playNext() {
        if (currentSongPosition + 1 < nowPlayingList.size()) {
            currentSongPosition++;
            playSong();
        }
    }

    /**
     * Plays the previous song of the queue, or the first one again from its start.
     */
    public void playPrevious() {
        if (currentSongPosition > 0) {
            currentSongPosition--;
        }
        playSong();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (currentSongPosition + 1 < nowPlayingList.size()) {
            currentSongPosition++;
            playSong();
        } else {
            setState(PlayerState.Stopped, currentSong);
        }
    }

    private void play(Song song) {
        currentSong = song;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(song.getFilePath());
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            setState(PlayerState.Stopped, song);
            return;
        }
        initAudioEffects();
        mediaPlayer.start();
        if (AbstractActivity.mDataBase != null && song.getId() != -1) {
            AbstractActivity.mDataBase.addRecentlyPlayedSong(song.getId());
        }
        setState(PlayerState.Playing, song);
    }

    private void setState(PlayerState state, Song song) {
        serviceState = state;
        if (playerStateChangeListener != null) {
            playerStateChangeListener.onPlayerStateChange(state, song);
        }
    }

    public Equalizer getEqualizer() {
        initAudioEffects();
        return equalizer;
    }

    public BassBoost getBassBoost() {
        initAudioEffects();
        return bassBoost;
    }

    /**
     * Creates the equalizer and bass boost for the player's audio session unless they already
     * belong to it, applies the saved settings as EqualizerActivity stores them, and announces
     * the new effects with in.idroid.player.INIT_EQUALIZER.
     */
    private void initAudioEffects() {
        int audioSessionId = mediaPlayer.getAudioSessionId();
        if (equalizer != null && audioSessionId == effectsAudioSessionId) {
            return;
        }
        if (equalizer != null) {
            equalizer.release();
            bassBoost.release();
        }
        effectsAudioSessionId = audioSessionId;
        equalizer = new Equalizer(0, audioSessionId);
        equalizer.setEnabled(true);
        bassBoost = new BassBoost(0, audioSessionId);
        bassBoost.setEnabled(true);

        SharedPreferences prefs = getSharedPreferences("custom", MODE_PRIVATE);
        // The preset preference is the spinner position: -1 (none saved) shows position 0, and the
        // position after the last preset is the custom levels.
        int preset = MusicPlayerApplication.getEqualizerPresetPref();
        if (preset == -1) {
            preset = 0;
        }
        if (preset < equalizer.getNumberOfPresets()) {
            equalizer.usePreset((short) preset);
        } else {
            for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
                equalizer.setBandLevel(band, (short) prefs.getInt(String.valueOf(band), 0));
            }
        }
        bassBoost.setStrength((short) prefs.getInt("bassboost", 0));

        sendBroadcast(new Intent("in.idroid.player.INIT_EQUALIZER"));
    }
}
