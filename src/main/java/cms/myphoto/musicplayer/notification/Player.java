package cms.myphoto.musicplayer.notification;

import android.content.Context;
import android.content.Intent;

import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.service.MusicService;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Process-wide player state: the library, the list that the next playSong() copies, and the
 * running MusicService (set by the service itself once created).
 */
public class Player {

    public static MusicService musicService;
    public static SongsManager songs;
    public static ArrayList<Song> nowPlayingList = new ArrayList<>();

    /**
     * Creates the library once per process; scanSongs fills it.
     */
    public static void initialize(Context context) {
        if (songs == null) {
            songs = new SongsManager();
        }
    }

    public static void startMusicService(Context context) {
        context.startService(new Intent(context, MusicService.class));
    }

    /**
     * Keeps one entry per song id. The current song and the one right after it (where "play
     * next" puts a song) stay in place; other repeats go, and the service's current position
     * follows the current song.
     */
    public static void removeDuplicateEntriesFromNowPlayingList() {
        int current = musicService != null ? musicService.getCurrentSongPosition() : -1;
        HashSet<Long> seen = new HashSet<>();
        for (int i = current; i >= 0 && i <= current + 1 && i < nowPlayingList.size(); i++) {
            seen.add(nowPlayingList.get(i).getId());
        }
        ArrayList<Song> unique = new ArrayList<>();
        int newCurrent = current;
        for (int i = 0; i < nowPlayingList.size(); i++) {
            Song song = nowPlayingList.get(i);
            if ((i == current || i == current + 1) && current >= 0) {
                if (i == current) {
                    newCurrent = unique.size();
                }
                unique.add(song);
            } else if (seen.add(song.getId())) {
                unique.add(song);
            }
        }
        nowPlayingList.clear();
        nowPlayingList.addAll(unique);
        if (musicService != null && current >= 0) {
            musicService.currentSongPosition = newCurrent;
        }
    }
}
