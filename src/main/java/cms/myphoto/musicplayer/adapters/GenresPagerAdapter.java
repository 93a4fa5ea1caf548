/*
 * Supplies the two tabs of a genre detail screen, labelled albums and songs, each as a
 * GenresDetailListFragment built for the same genre name and header image. Every page, whether
 * built fresh in getItem or restored by the framework, is recorded by position in a sparse array
 * and handed the scroll listener if one was set. The host reads those per-tab scroll holders back
 * through getScrollTabHolders.
 */
package cms.myphoto.musicplayer.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;
import android.widget.ImageView;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.enums.DetailMenuItems;
import cms.myphoto.musicplayer.fragment.GenresDetailListFragment;
import cms.myphoto.musicplayer.parallax.ScrollTabHolder;
import cms.myphoto.musicplayer.parallax.ScrollTabHolderFragment;

public class GenresPagerAdapter extends FragmentPagerAdapter {
    /**
     * Labels are resolved from resources once, at construction; their length fixes the page count
     * at two.
     */
    private final String[] TITLES;
    private AbstractActivity artistActivity;
    private ScrollTabHolder mListener;
    /**
     * Keyed by page position; a put at an existing position replaces the earlier holder.
     */
    private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders = new SparseArrayCompat<>();
    private String genreName;
    ImageView mHeaderPicture;

    public GenresPagerAdapter(FragmentManager fm, AbstractActivity artistActivity, String genreName, ImageView mHeaderPicture) {
        super(fm);
        this.artistActivity = artistActivity;
        this.genreName = genreName;
        this.mHeaderPicture = mHeaderPicture;
        TITLES = new String[]{
                artistActivity.getResources().getString(R.string.tab_albums),
                artistActivity.getResources().getString(R.string.tab_songs)
        };
    }

    public void setTabHolderScrollingContent(ScrollTabHolder listener) {
        mListener = listener;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0 and 1 are valid here; any other index throws
        // ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    private void setScrollTabHolder(int position, ScrollTabHolderFragment fragment) {
        mScrollTabHolders.put(position, fragment);
        // The listener is attached only when a page is instantiated, so
        // setTabHolderScrollingContent must run before pages are created; later calls don't reach
        // pages already instantiated.
        if (mListener != null) {
            fragment.setScrollTabHolder(mListener);
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // The page position is used as an ordinal of DetailMenuItems, so tab order follows the
        // enum's declaration order. A constant other than ALBUMS or SONGS leaves fragment null.
        DetailMenuItems whichMenuItem = DetailMenuItems.values()[position];
        switch (whichMenuItem) {
            case ALBUMS:
                fragment = new GenresDetailListFragment(position, artistActivity, whichMenuItem, genreName,mHeaderPicture);
                setScrollTabHolder(position, (ScrollTabHolderFragment) fragment);
                break;
            case SONGS:
                fragment = new GenresDetailListFragment(position, artistActivity, whichMenuItem, genreName,mHeaderPicture);
                setScrollTabHolder(position, (ScrollTabHolderFragment) fragment);
                break;
        }
        return fragment;
    }

    /**
     * Pages that the framework rebuilt (after a rotation) come back here without getItem; they
     * are registered as new ones are.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // For a new page, super.instantiateItem has already called getItem, so the page is
        // registered twice at the same position. The second put simply replaces the first.
        setScrollTabHolder(position, (ScrollTabHolderFragment) fragment);
        return fragment;
    }

    /**
     * The live array is returned, so callers also see pages registered later.
     */
    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return mScrollTabHolders;
    }
}
