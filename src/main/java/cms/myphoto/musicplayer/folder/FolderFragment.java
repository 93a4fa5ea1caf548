/*
 * Hosts a FolderListFragment in its child fragment manager and, when ads are enabled, puts a
 * banner into its layout. onCreate builds the list fragment with this fragment as its view-change
 * listener. onResume then adds it to R.id.replacecontent, so onCreate must have run first. The
 * listener callbacks do nothing, isPageVisible reports false, and onDetach clears the child
 * fragment manager by reflection.
 */
package cms.myphoto.musicplayer.folder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

public class FolderFragment extends Fragment implements OnViewChangeListener {

	private static final String LOG_TAG = FolderFragment.class.getSimpleName();
	private SharedPreferences preferences = null;
	private static final String ARG_POSITION = "position";
	public OnViewChangeListener viewChangeListener;
	private FolderListFragment folderListFragment;
	public FragmentManager fm;
	FolderAdapter adapter;
 private LinearLayout mAdView;
	private  Banner startAppBanner;
	int position;
	AbstractActivity mainActivity;
	ActionBar actionbar;

	/**
	 * For the system to restore the fragment; the position stays in the arguments, and the list
	 * fragment takes the activity from its own getActivity().
	 */
	public FolderFragment()
	{
	}

	/**
	 * Needs a non-null activity because it reads the support action bar at once; the position is
	 * kept in a field, not in the arguments.
	 */
	public FolderFragment(int position,  AbstractActivity mainActivity)
	{
		this.position = position;
		this.mainActivity = mainActivity;
		actionbar = mainActivity.getSupportActionBar();

	}
	/**
	 * Goes through the single-activity constructor, whose body is empty, so mainActivity stays
	 * null and the position lives only in the arguments under "position".
	 */
	public static FolderFragment newInstance( AbstractActivity context, int position) {
		FolderFragment f = new FolderFragment(context);
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	public FolderFragment( AbstractActivity context) {

	}

    @Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// The child manager places the list fragment inside this fragment's own layout rather than
		// the activity's.
		fm = getChildFragmentManager();
		viewChangeListener = this;

		// A new list fragment is built on every onCreate, replacing any earlier reference held
		// here.
		folderListFragment = FolderListFragment.getInstance(viewChangeListener, mainActivity);

	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

		View rootview = inflater.inflate(R.layout.fragment_album, container, false);
		// Add AdView
        startAppBanner=(Banner) rootview.findViewById(R.id.startAppBanner);
		// When ads are off nothing here runs and the StartApp banner keeps its layout visibility.
		// When on, the AdMob view is loaded and added, and the StartApp banner hidden, only if
		// isLoading() is true right after the view is built; otherwise only the StartApp banner is
		// shown.
		if(Cms_Const.is_Ads_Active){
			mAdView = (LinearLayout) rootview.findViewById(R.id.adViewContainer);
			AdView adView1 = new AdView(rootview.getContext());
			adView1.setAdSize(AdSize.BANNER);
			adView1.setAdUnitId(Cms_Const.ADMOB_BANNER);
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			if (adView1.isLoading()){
				adView1.loadAd(adRequest);
				mAdView.addView(adView1);
			startAppBanner.hideBanner();}
			else
				startAppBanner.showBanner();

		}

		return rootview;
	}

		@Override
	public void onResume() {

		// Adds the list fragment under its class name only while getFragments() returns null, so a
		// manager that already reports fragments gets no second copy; the add comes before
		// super.onResume().
		if (fm != null) {
			if (fm.getFragments() == null) {
				fm.beginTransaction()
						.add(R.id.replacecontent, folderListFragment, FolderListFragment.class.getSimpleName()).commit();
			}
		}
		super.onResume();

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Items are matched by their localized title text, ignoring case, and the method always
		// returns the superclass result.
		if (item.getTitle().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.context_play))) {

		}

		else if (item.getTitle().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.lbl_add_to_playlist))) {
			try {

			} catch (Exception e) {

			}

		} else if (item.getTitle().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.context_queue))) {
			try {

			} catch (Exception e) {

			}

		} else if (item.getTitle().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.lbl_delete_text))) {
			try {

			} catch (Exception e) {

			}

		}
		return super.onContextItemSelected(item);

	}

	/*
	 * Implementation of ViewChangeListener
	 */
	@Override
	public void changeFragment( Object data,  String listType, boolean isInPlaylist) {

	}

	@Override
	public void changeFragment( String albumName) {

	}

	@Override
	public void search( String searchString,  String searchType, boolean isInPlaylist) {
	}

	@Override
	public void search( String searchString) {

	}

	@Override
	public boolean isPageVisible() {
		return false;
	}

	public FolderListFragment getFolderListFragment() {
		return folderListFragment;
	}

	/**
	 * Only replaces the reference; onResume adds whichever instance is held here.
	 */
	public void setFolderListFragment( FolderListFragment folderListFragment) {
		this.folderListFragment = folderListFragment;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the support Fragment's private mChildFragmentManager to null after detaching;
			// if the support library in use lacks that field or refuses access, detaching throws a
			// RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
