package cms.myphoto.musicplayer.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.adapters.VideoAdapter;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.notification.Player;

import java.util.ArrayList;

/**
 * Video search: the typed text finds the library's videos whose title, artist or album contains
 * it, ignoring case. A tap plays the matches (VideoAdapter makes them the queue on this screen).
 */
public class SearchDetailActivity extends SearchActivity {

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((EditText) findViewById(R.id.edtSearch)).setHint(R.string.lbl_search_videos);
	}

	@Override
	protected RecyclerView.Adapter getMatchesAdapter(String text) {
		ArrayList<Song> videos = Player.songs != null ? Player.songs.getVideoSongs() : new ArrayList<Song>();
		return new VideoAdapter(findMatches(videos, text), this, this);
	}
}
