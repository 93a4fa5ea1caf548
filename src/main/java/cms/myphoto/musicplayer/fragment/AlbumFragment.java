/*
 * Hosts the album tab: a child area, R.id.replacecontent, first shows an AlbumListFragment and
 * swaps in an AlbumDetailFragment when an album is chosen. The fragment hands itself to the list
 * as the OnViewChangeListener, so changeFragment(String) is the path from an album tap to the
 * detail screen, and a back-stack entry leads back to the list. onCreateView also sets the
 * background image and chooses between an AdMob banner and a StartApp banner. onDetach clears the
 * framework's child fragment manager field by reflection, and onDestroy drops the references it
 * holds.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.Ads.Cms_Const;
import cms.myphoto.musicplayer.Glob;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.listener.OnViewChangeListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import java.lang.reflect.Field;

public class AlbumFragment extends Fragment implements OnViewChangeListener {


    public static final String LIST_TYPE = "type";
    public static View rootView;
    private static final String ARG_POSITION = "position";
    public OnViewChangeListener viewChangeListener;
    public FragmentTransaction transaction;
    public AlbumListFragment albumListFragment;
    public FragmentManager fm;
    public String type;
    public boolean isInPlaylist = false;
    private AlbumDetailFragment detail;
    private LinearLayout mAdView ;
    private SharedPreferences.Editor  editor = null;
    private SharedPreferences preferences = null;
    private Banner startAppBanner;


    /**
     * The activity argument is not used. The position goes into the arguments under ARG_POSITION,
     * but onCreate reads back only the playlist flag.
     */
    public static AlbumFragment newInstance(AbstractActivity context, int position, boolean isInPlaylist) {
        AlbumFragment f = new AlbumFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean("ISINPLAYLIST", isInPlaylist);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        // Uses the child fragment manager, so the list and detail screens nest inside this tab
        // rather than in the activity's manager.
        fm = getChildFragmentManager();
        isInPlaylist = getArguments().getBoolean("ISINPLAYLIST");
        viewChangeListener = this;
        albumListFragment = AlbumListFragment.getInstance(viewChangeListener, isInPlaylist);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album, container,  false);
        ImageView frame = (ImageView)rootView.findViewById(R.id.theme);
        frame.setImageBitmap(Glob.backgroundBitmap);
        startAppBanner = (Banner)rootView. findViewById(R.id.startAppBanner);

        // With ads on, the AdMob banner is loaded and added to the container, and the StartApp
        // banner is hidden, only when isLoading() reports true. Otherwise the StartApp banner is
        // shown. With ads off, this method touches neither banner.
        if(Cms_Const.is_Ads_Active){
            mAdView =(LinearLayout)rootView. findViewById(R.id.adViewContainer);
            AdView  adView1 = new AdView(rootView.getContext());
            adView1.setAdSize(AdSize.BANNER);
            adView1.setAdUnitId(Cms_Const.ADMOB_BANNER);
            AdRequest adRequest = new AdRequest.Builder().build();
            if(adView1.isLoading()){
                adView1.loadAd(adRequest);
                mAdView.addView(adView1);
                startAppBanner.hideBanner();
            }
            else{

                startAppBanner.showBanner();

            }
        }
        return rootView;
    }
    @Override
    public void onResume() {
        // The album list is added only while the child manager reports no fragment list at all.
        // Later resumes therefore leave the current list or detail screen in place.
        if (fm != null && fm.getFragments() == null) {
            fm.beginTransaction()
                    .add(R.id.replacecontent, albumListFragment, AlbumListFragment.class.getSimpleName())
                    .commit();
        }
        super.onResume();
    }

    @Override
    public boolean isPageVisible() {
        return false;
    }

    @Override
    public void changeFragment(String albumName) {
        // Replaces whatever occupies replacecontent with a detail screen for the album and records
        // the swap on the child back stack, so Back returns to the list.
        detail = AlbumDetailFragment.getInstance(albumName,viewChangeListener);
        transaction = fm.beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.replacecontent,detail, AlbumDetailFragment.class.getSimpleName());
        transaction.commit();
    }

    /**
     * In this tab only the album-name form of changeFragment does anything; this overload and both
     * search methods are empty.
     */
    @Override
    public void changeFragment(Object data, String listType, boolean isInPlaylist) {

    }

    @Override
    public void search(String searchString) {

    }

    @Override
    public void search(String searchString, String searchType, boolean isInPlaylist) {

    }
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After detaching, sets Fragment's private mChildFragmentManager field to null through
            // reflection. A missing field or denied access is rethrown as a RuntimeException.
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
        // Drops the manager, transaction, child fragments and preference objects so none of them
        // outlive the fragment.
        fm = null;
        transaction = null;
        viewChangeListener = null;
        albumListFragment = null;
        type = null;
        detail = null;
        preferences = null;
        editor = null;
        super.onDestroy();
    }
}
