/*
 * Hosts the playlist screen: a container in which a PlayListListFragment is added as a child
 * fragment, with an optional bottom banner. onCreate builds the child with this fragment as its
 * OnViewChangeListener. onResume adds the child to R.id.replacecontent only while the child
 * manager's getFragments() returns null. updatePlaylist forwards to the child, while the listener
 * callbacks here are empty or return false. onDetach clears the support Fragment's private
 * mChildFragmentManager field through reflection.
 */
package cms.myphoto.musicplayer.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.Ads.Cms_Const;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.listener.OnViewChangeListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import java.lang.reflect.Field;

public class PlayListFragment extends Fragment implements OnViewChangeListener {


	public PlayListListFragment playListListFragment;

	public FragmentTransaction transaction;
	public FragmentManager fm;
	private static final String ARG_POSITION = "position";
	private SharedPreferences.Editor editor = null;
	public OnViewChangeListener viewChangeListener;
	private AlbumDetailFragment detail;
	public String type;
	public static final String LIST_TYPE = "type";
	public boolean isInPlaylist = false;
	private SharedPreferences preferences = null;
	private LinearLayout mAdView;
	private Banner startAppBanner;

	public PlayListFragment() {
	}

	/**
	 * The context argument is ignored; nothing is stored from it.
	 */
	public PlayListFragment(AbstractActivity context) {

	}

	/**
	 * The position is stored only in the argument bundle under ARG_POSITION.
	 */
	public static PlayListFragment newInstance(AbstractActivity context, int position) {

		PlayListFragment f = new PlayListFragment(context);
		// Supply the position as an argument.
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The child fragment manager holds the playlist list; onResume uses it, and onDestroy
        // nulls it.
        fm = getChildFragmentManager();
		viewChangeListener = this;
		// This fragment passes itself as the listener, so any calls the child makes through it
		// reach the empty methods below.
		playListListFragment = PlayListListFragment.getInstance(viewChangeListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_album, container, false);
		startAppBanner = (Banner) rootview.findViewById(R.id.startAppBanner);
		if (Cms_Const.is_Ads_Active) {
			//admob for Bottom banner
			mAdView = (LinearLayout) rootview.findViewById(R.id.adViewContainer);
			AdView adView1 = new AdView(rootview.getContext());
			adView1.setAdSize(AdSize.BANNER);
			adView1.setAdUnitId(Cms_Const.ADMOB_BANNER);
			AdRequest adRequest = new AdRequest.Builder().build();
			if (adView1.isLoading()) {
				adView1.loadAd(adRequest);
				mAdView.addView(adView1);
				startAppBanner.hideBanner();
			} else {
				startAppBanner.showBanner();
			}
		}
		return rootview;
	}

	@Override
	public void onResume() {
		if (fm != null) {
			// The child is added only while getFragments() returns null; it is tagged with
			// AlbumListFragment's simple name, so lookups by tag must use that name.
			if (fm.getFragments() == null)
				fm.beginTransaction().add(R.id.replacecontent, playListListFragment, AlbumListFragment.class.getSimpleName())
						.commit();
		}
		super.onResume();
	}

	@Override
	public void changeFragment(String albumName) {
	}

	@Override
    public void changeFragment(Object data, String listType, boolean isInPlaylist) {

    }

    @Override
    public boolean isPageVisible() {
        // Always reports the page as not visible.
        return false;
    }

    @Override
    public void search(String searchString) {
    }

    @Override
    public void search(String searchString, String searchType, boolean isInPlaylist) {
    }

    public void updatePlaylist() {
        // Needs onCreate to have run, since playListListFragment is created there and nulled in
        // onDestroy.
        playListListFragment.updatePlaylist();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The lookup depends on the support Fragment class declaring mChildFragmentManager; if
            // the field is missing or cannot be set, the checked exception is rethrown as a
            // RuntimeException during detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first, then the child manager, listener and child fragment
        // references are dropped.
        super.onDestroy();
        fm = null;
        viewChangeListener = null;
        playListListFragment = null;
        type = null;
    }
}
