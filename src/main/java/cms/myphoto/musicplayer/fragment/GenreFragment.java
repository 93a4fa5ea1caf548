/*
 * Lists genres in a vertical ObservableRecyclerView backed by a GenreAdapter that is built from
 * this fragment, over the shared background bitmap. onCreateView inflates the layout once and
 * keeps it. onActivityCreated wires up the list, its layout manager and the fast scroller, and
 * hides the scroller when there are no genres. onDestroy detaches the adapter from the list and
 * drops the activity and action bar references.
 */
package cms.myphoto.musicplayer.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.Glob;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.adapters.GenreAdapter;
import cms.myphoto.musicplayer.indexablerecyclerview.FastScroller;
import cms.myphoto.musicplayer.observablescrollview.ObservableRecyclerView;

public class GenreFragment extends Fragment {

    private static final String LOG_TAG = GenreFragment.class.getSimpleName();
    private GenreAdapter adapter;
    private ObservableRecyclerView recList;
    private AbstractActivity mainActivity;
    private int position;
    private ActionBar actionbar;
    private View convertView;

    public GenreFragment() {
    }

    /**
     * This constructor is the only one that sets mainActivity, which onActivityCreated passes to
     * the layout manager.
     */
    @SuppressLint("ValidFragment")
    public GenreFragment(int position, AbstractActivity mainActivity) {
        this.position = position;
        this.mainActivity = mainActivity;
        this.actionbar = mainActivity.getSupportActionBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // Reuses the same inflated layout if the view is created again while this instance lives.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_artist_view, container, false);
            ImageView frame = (ImageView) convertView.findViewById(R.id.artist);
            frame.setImageBitmap(Glob.backgroundBitmap);
        }
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View convertView = getView();
        recList = (ObservableRecyclerView) convertView.findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mainActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        adapter = new GenreAdapter(this);
        recList.setAdapter(adapter);
        FastScroller fastScroller = (FastScroller) convertView.findViewById(R.id.fastscroller);
        // With zero items, for example no genres found, the fast scroller is hidden rather than
        // attached.
        if (adapter.getItemCount() != 0) {
            fastScroller.setRecyclerView(recList);
        } else {
            fastScroller.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        mainActivity = null;
        // Detaches the adapter from the list before the adapter reference is dropped.
        if (recList != null) {
            recList.setAdapter(null);
        }
        adapter = null;
        actionbar = null;
        super.onDestroy();
    }
}
