/*
 * Maps each home-screen tab position to a new fragment for songs, albums, artists, genres,
 * playlists, folders or videos. The fragment type is picked by the HomeMenuItems constant whose
 * ordinal equals the position. The caller-supplied titles array sets both the page count and the
 * tab labels. Its order therefore has to line up with the enum order. Each fragment receives its
 * position and the activity.
 */
package cms.myphoto.musicplayer.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.adapters.artist.ArtistFragment;
import cms.myphoto.musicplayer.enums.HomeMenuItems;
import cms.myphoto.musicplayer.fragment.AlbumFragment;
import cms.myphoto.musicplayer.fragment.GenreFragment;
import cms.myphoto.musicplayer.fragment.NewFolderFragment;
import cms.myphoto.musicplayer.fragment.PlayListFragment;
import cms.myphoto.musicplayer.fragment.SongListFragment;
import cms.myphoto.musicplayer.fragment.VideoListFragment;

public class PagerTabAdapter extends FragmentPagerAdapter {

	/**
	 * The length of this array is the page count, and getItem indexes HomeMenuItems.values() with
	 * the same positions, so it must not be longer than the enum.
	 */
	String[] titles;
	AbstractActivity mainActivity;
	FragmentManager fm;
	Fragment page;

	public PagerTabAdapter(FragmentManager fm, String[] titles,
			AbstractActivity mainActivity) {		

		super(fm);
		this.titles=titles;
		this.fm=fm;
		this.mainActivity = mainActivity;
	}

	@Override
	public android.support.v4.app.Fragment getItem(int position) {

		Fragment fragment = null;
		// For example, position 0 resolves to the first declared constant, so titles[0] should
		// label that constant's page.
		switch (HomeMenuItems.values()[position]) {
		case SONGS: {
			fragment = new SongListFragment(position, mainActivity);
			break;
		}
		case ALBUM: {
			fragment =  AlbumFragment.newInstance(mainActivity, position,false);
			break;
		}
		case ARTISITS: {
			fragment =  new ArtistFragment(position, mainActivity);
			break;
		}
		case GENRES: {
			fragment =  new GenreFragment(position, mainActivity);
			break;
		}
		case PLAYLIST: {
			fragment =  PlayListFragment.newInstance(mainActivity, position);
			break;
		}
		case FOLDER: {
			fragment =  new NewFolderFragment(position, mainActivity);
			break;
		}
		case VIDEOS: {
			fragment =  new VideoListFragment(position, mainActivity);
			break;
		}
		// Any constant without a case returns null to the pager.
		default:
			break;
		}
		return fragment;
	}



	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
	
	@Override
	public int getCount() {
		return titles.length;
	}
}
