/*
 * Builds a two-page pager for one artist, with album and song tabs, each page a list fragment
 * created with its position, the activity, the matching DetailMenuItems constant and the artist
 * name. Each created fragment is stored by position in a sparse array that callers read through
 * getScrollTabHolders. It also gets the shared scroll listener, if one was set before it was
 * created. Page titles come from string resources.
 */
package cms.myphoto.musicplayer.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.enums.DetailMenuItems;
import cms.myphoto.musicplayer.fragment.IntermediateListFragment;
import cms.myphoto.musicplayer.parallax.ScrollTabHolder;
import cms.myphoto.musicplayer.parallax.ScrollTabHolderFragment;

public class IntermediatePagerAdapter extends FragmentPagerAdapter {
	
	/**
	 * The two titles fix getCount at 2, and their order must match DetailMenuItems ordinals,
	 * because getItem selects the constant by the same position.
	 */
	private final String[] TITLES;
	private ScrollTabHolder mListener; 
	private AbstractActivity profileActivity;
	private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;
	private String artistName;
	
	public IntermediatePagerAdapter(FragmentManager fm, AbstractActivity profileActivity, String artistName) {
		super(fm);
		mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
		this.profileActivity=profileActivity;
		this.artistName=artistName;
		TITLES=new String[]{profileActivity.getResources().getString(R.string.tab_albums),
				profileActivity.getResources().getString(R.string.tab_songs)};
	}
	
	/**
	 * Only fragments created after this call receive the listener; fragments already held in
	 * mScrollTabHolders keep whatever they had.
	 */
	public void setTabHolderScrollingContent(ScrollTabHolder listener) {  
		mListener = listener; 
	}  
	

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}
	
	private void setScrollTabHolder(int position, ScrollTabHolderFragment fragment){
		// put overwrites any earlier entry at the same position, so the array holds the most
		// recently created fragment for each page.
		mScrollTabHolders.put(position, fragment);
		if (mListener != null) {
			fragment.setScrollTabHolder(mListener);
		}
	}


	@Override
	public android.support.v4.app.Fragment getItem(int position) {
		 // The position is used as an ordinal: position 0 selects the first constant and position
		 // 1 the second.
		 DetailMenuItems whichMenuItem=DetailMenuItems.values()[position]; 
		 IntermediateListFragment fragment = null;
	    	switch (whichMenuItem) {
			case ALBUMS:{
				fragment = new IntermediateListFragment(position,profileActivity,whichMenuItem,artistName);
				setScrollTabHolder(position, (ScrollTabHolderFragment)fragment);
				break;
			}
			case SONGS:{
				fragment = new IntermediateListFragment(position,profileActivity,whichMenuItem,artistName);
				setScrollTabHolder(position, (ScrollTabHolderFragment)fragment);
				break;
			}
			// Any other constant leaves fragment null, and null is returned.
			default: break;
			}   
    	return fragment;
    	
	}
	
	public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders(){  
		return mScrollTabHolders;  
	}

	
}
