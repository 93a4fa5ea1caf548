package cms.myphoto.musicplayer.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.Glob;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.adapters.SongAdapter;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.notification.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Song search: the typed text finds the library's songs whose title, artist or album contains it,
 * ignoring case. A tap plays the matches (SongAdapter makes them the queue on this screen).
 */
public class SearchActivity extends AbstractActivity implements TextWatcher {

	private RecyclerView mRecyclerView;

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_search, getString(R.string.lbl_search));
		showBackButton();

		ImageView imgBackground = (ImageView) findViewById(R.id.imgSearchBackground);
		imgBackground.setImageBitmap(Glob.backgroundBitmap);

		mRecyclerView = (RecyclerView) findViewById(R.id.searchList);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		EditText edtSearch = (EditText) findViewById(R.id.edtSearch);
		edtSearch.addTextChangedListener(this);
		showMatches(edtSearch.getText().toString());
	}

	private void showMatches(String text) {
		mRecyclerView.setAdapter(getMatchesAdapter(text));
	}

	/**
	 * The library's songs that match the text.
	 */
	protected RecyclerView.Adapter getMatchesAdapter(String text) {
		ArrayList<Song> songs = Player.songs != null ? Player.songs.getSongs() : new ArrayList<Song>();
		return new SongAdapter(findMatches(songs, text), this);
	}

	/**
	 * The songs whose title, artist or album contains the text, ignoring case, in library order;
	 * none for a blank text.
	 */
	static ArrayList<Song> findMatches(List<Song> songs, String text) {
		ArrayList<Song> matches = new ArrayList<Song>();
		String query = text.trim().toLowerCase(Locale.getDefault());
		if (query.isEmpty()) {
			return matches;
		}
		for (Song song : songs) {
			if (contains(song.getTitle(), query)
				|| contains(song.getArtist(), query)
				|| contains(song.getAlbum(), query)) {
				matches.add(song);
			}
		}
		return matches;
	}

	private static boolean contains(String value, String query) {
		return value != null && value.toLowerCase(Locale.getDefault()).contains(query);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		showMatches(s.toString());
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
