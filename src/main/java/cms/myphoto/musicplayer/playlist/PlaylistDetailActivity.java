package cms.myphoto.musicplayer.playlist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.Glob;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.adapters.SongAdapter;
import cms.myphoto.musicplayer.database.Database;
import cms.myphoto.musicplayer.datamodel.Playlist;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.notification.Player;

import java.util.ArrayList;

/**
 * The songs of the playlist passed as the extra "data", in playlist order. A tap plays them: the
 * playlist's songs become the queue.
 */
public class PlaylistDetailActivity extends AbstractActivity {

	private RecyclerView mRecyclerView;

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Playlist playlist = (Playlist) getIntent().getSerializableExtra("data");
		super.onCreate(savedInstanceState, R.layout.activity_playlist_detail, getPlaylistTitle(playlist));
		showBackButton();

		ImageView imgBackground = (ImageView) findViewById(R.id.imgPlaylistBackground);
		imgBackground.setImageBitmap(Glob.backgroundBitmap);

		mRecyclerView = (RecyclerView) findViewById(R.id.playlistSongList);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// As the player's list: the adapter's own songs become the queue.
		mRecyclerView.setAdapter(new SongAdapter(this, getPlaylistSongs(playlist), true, null));
	}

	/**
	 * The built-in playlists are named in the database by key; they are shown by their label.
	 */
	private String getPlaylistTitle(Playlist playlist) {
		if (playlist == null) {
			return "";
		}
		if (Database.LAST_ADDED_PLAYLIST.equals(playlist.getName())) {
			return getString(R.string.lbl_last_added_songs);
		}
		if (Database.RECENTLY_PLAYED_PLAYLIST.equals(playlist.getName())) {
			return getString(R.string.lbl_last_played_songs);
		}
		return playlist.getName();
	}

	/**
	 * The playlist's songs that the library still holds.
	 */
	private ArrayList<Song> getPlaylistSongs(Playlist playlist) {
		ArrayList<Song> songs = new ArrayList<Song>();
		if (playlist == null || Player.songs == null) {
			return songs;
		}
		for (long songId : playlist.getSongIds()) {
			Song song = Player.songs.getSongById(songId);
			if (song != null) {
				songs.add(song);
			}
		}
		return songs;
	}

	@Override
	protected void onDestroy() {
		if (mRecyclerView != null) {
			mRecyclerView.setAdapter(null);
		}
		mRecyclerView = null;
		super.onDestroy();
	}
}
