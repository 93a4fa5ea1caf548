package cms.myphoto.musicplayer.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.Glob;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.adapters.VideoAdapter;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.notification.Player;

import java.util.ArrayList;

/**
 * Video search: the typed text finds the library's videos whose title, artist or album contains
 * it, ignoring case. A tap plays the matches (VideoAdapter makes them the queue on this screen).
 */
public class SearchDetailActivity extends AbstractActivity implements View.OnClickListener, TextWatcher {

	private RecyclerView mRecyclerView;

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_search_detail, getString(R.string.lbl_search));
		SearchActivity.initActionBar(this, this);

		ImageView imgBackground = (ImageView) findViewById(R.id.imgSearchBackground);
		imgBackground.setImageBitmap(Glob.btback);

		mRecyclerView = (RecyclerView) findViewById(R.id.searchList);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		EditText edtSearch = (EditText) findViewById(R.id.edtSearch);
		edtSearch.addTextChangedListener(this);
		showMatches(edtSearch.getText().toString());
	}

	private void showMatches(String text) {
		ArrayList<Song> videos = Player.songs != null ? Player.songs.getVideoSongs() : new ArrayList<Song>();
		mRecyclerView.setAdapter(new VideoAdapter(SearchActivity.findMatches(videos, text), this, this));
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.headerLeftBtn:
				finish();
				break;
			default:
				super.onClick(v);
				break;
		}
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
