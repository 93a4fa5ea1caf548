/*
 * Lists the library's artists on the Artists tab and opens an artist's detail screen on a tap.
 * onCreateView inflates the layout once and keeps it in convertView. onActivityCreated then sets
 * up the list with an ArtistAdapter filled by getArtists(), which walks Player.songs once, groups
 * the audio songs by artist and sorts the groups by name, ignoring case. The adapter binds each
 * ArtistInfo to a card row and gives the fast scroller its bubble letter. onDestroy detaches the
 * adapter and drops every held reference.
 */
package cms.myphoto.musicplayer.adapters.artist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.ArtistDetailActivity;
import cms.myphoto.musicplayer.Glob;
import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.indexablerecyclerview.BubbleTextGetter;
import cms.myphoto.musicplayer.indexablerecyclerview.FastScroller;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.observablescrollview.ObservableRecyclerView;
import cms.myphoto.musicplayer.util.AppUtils;
import cms.myphoto.musicplayer.viewholder.SongListViewHolder;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * The Artists tab: one row per artist of the library's audio songs, sorted by name, with a fast
 * scroller. A tap opens ArtistDetailActivity for that artist.
 */
public class ArtistFragment extends Fragment {

    private ArtistAdapter adapter;
    private ObservableRecyclerView recList;
    private AbstractActivity mainActivity;
    private int position;
    private ActionBar actionbar;
    private View convertView;

    public ArtistFragment() {
    }

    /**
     * When the framework re-creates a fragment it uses the no-argument constructor, so position,
     * mainActivity and actionbar stay unset in that case. The lint warning about this constructor
     * is suppressed.
     */
    @SuppressLint("ValidFragment")
    public ArtistFragment(int position, AbstractActivity mainActivity) {
        this.position = position;
        this.mainActivity = mainActivity;
        this.actionbar = mainActivity.getSupportActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused on later calls, like the other library tabs.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_artist_view, container, false);
            // The shared Glob.backgroundBitmap is set only on first inflation; later calls return
            // the kept view with whatever image it already has.
            ImageView frame = (ImageView) convertView.findViewById(R.id.artist);
            frame.setImageBitmap(Glob.backgroundBitmap);
        }
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the view made in onCreateView; this local hides the field of the same
        // name.
        View convertView = getView();
        recList = (ObservableRecyclerView) convertView.findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        // The artist list is rebuilt each time onActivityCreated runs, so it reflects Player.songs
        // at that moment and not later library changes.
        adapter = new ArtistAdapter(getArtists());
        recList.setAdapter(adapter);
        FastScroller fastScroller = (FastScroller) convertView.findViewById(R.id.fastscroller);
        // As on the genre and album tabs, an empty list hides the fast scroller.
        if (adapter.getItemCount() != 0) {
            fastScroller.setRecyclerView(recList);
        } else {
            fastScroller.setVisibility(View.GONE);
        }
    }

    /**
     * Groups the library's audio songs by artist. An artist's art is that of its first song that
     * has album art.
     */
    private ArrayList<ArtistInfo> getArtists() {
        LinkedHashMap<String, ArtistInfo> artists = new LinkedHashMap<>();
        for (Song song : Player.songs.getSongs()) {
            // A null artist is skipped here because the sort's compareToIgnoreCase would otherwise
            // throw on it.
            if (!"AUDIO".equals(song.getMediaType()) || song.getArtist() == null) {
                continue;
            }
            // Grouping is by exact, case-sensitive name: "ABBA" and "Abba" become two rows, each
            // with its own count.
            ArtistInfo artistInfo = artists.get(song.getArtist());
            if (artistInfo == null) {
                artistInfo = new ArtistInfo(song.getArtist());
                artists.put(song.getArtist(), artistInfo);
            }
            artistInfo.songsCount++;
            // The first song with art wins. For songs in the order (no art, art A, art B), the row
            // shows A.
            if (artistInfo.albumArtUri == null) {
                artistInfo.albumArtUri = song.getAlbumArtUri();
            }
        }
        // Collections.sort is stable, so names equal ignoring case, such as "ABBA" and "Abba",
        // keep the library order that the LinkedHashMap preserved.
        ArrayList<ArtistInfo> artistList = new ArrayList<>(artists.values());
        Collections.sort(artistList, new Comparator<ArtistInfo>() {
            @Override
            public int compare(ArtistInfo lhs, ArtistInfo rhs) {
                return lhs.artistName.compareToIgnoreCase(rhs.artistName);
            }
        });
        return artistList;
    }

    @Override
    public void onDestroy() {
        mainActivity = null;
        // The adapter is detached from the list before the references are dropped.
        if (recList != null) {
            recList.setAdapter(null);
        }
        recList = null;
        adapter = null;
        actionbar = null;
        convertView = null;
        super.onDestroy();
    }

    /**
     * An inner class, so its rows use the fragment's getResources(), getActivity() and
     * startActivity().
     */
    class ArtistAdapter extends RecyclerView.Adapter<SongListViewHolder> implements BubbleTextGetter {

        private ArrayList<ArtistInfo> artistList;

        ArtistAdapter(ArrayList<ArtistInfo> artistList) {
            this.artistList = artistList;
        }

        @Override
        public int getItemCount() {
            return artistList.size();
        }

        @Override
        public void onBindViewHolder(SongListViewHolder holder, int position) {
            ArtistInfo artistInfo = artistList.get(position);
            holder.txtSongTile.setText(artistInfo.artistName);
            // "1 Song", "3 Songs"
            holder.txtSongDescription.setText(artistInfo.songsCount + " " + getResources().getString(
                    artistInfo.songsCount == 1 ? R.string.lbl_song : R.string.lbl_song_s));
            // Glide is given the application context, so this load is tied to the application's
            // lifecycle rather than to this fragment's.
            Glide.with(MusicPlayerApplication.getContext()).load(artistInfo.albumArtUri)
                    .placeholder(R.drawable.ic_music_note_grey).into(holder.imgProfilePic);
            // The row's list index travels as a view tag. Because a recycled holder is re-bound
            // with a new tag and listener, a click always reads the row currently shown.
            holder.container.setTag(R.integer.key_holder_position, position);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArtistInfo artistInfo = artistList.get((Integer) v.getTag(R.integer.key_holder_position));
                    Intent intent = new Intent(getActivity(), ArtistDetailActivity.class);
                    // ArtistDetailActivity gets the name, plus the art URI as a string only when
                    // one was found.
                    intent.putExtra("artistName", artistInfo.artistName);
                    if (artistInfo.albumArtUri != null) {
                        intent.putExtra("albumArtUri", artistInfo.albumArtUri.toString());
                    }
                    startActivity(intent);
                }
            });
        }

        @Override
        public SongListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout, viewGroup, false);
            SongListViewHolder holder = new SongListViewHolder(itemView);
            // The cast needs the hosting activity to be an AbstractActivity.
            AppUtils.applyThemeChangedToListSelector((AbstractActivity) getActivity(), holder.container);
            // Artist rows have no menu.
            holder.imgMoreOverflow.setVisibility(View.GONE);
            return holder;
        }

        @Override
        public String getTextToShowInBubble(int pos) {
            // The bubble is the first character as stored, not upper-cased: "beatles" shows "b".
            // An empty name shows an empty bubble.
            String name = artistList.get(pos).artistName;
            return name.length() > 0 ? Character.toString(name.charAt(0)) : "";
        }

    }
}
