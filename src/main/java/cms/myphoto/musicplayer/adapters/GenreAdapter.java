/*
 * Builds the genre list once, in the constructor. It queries the media store for distinct genre
 * names, asks Player.songs for each genre's songs, and keeps only genres with at least one song,
 * recording the song count and the first available album art. Binding reads that fixed list, and a
 * tap starts ArtistDetailActivity with the genre name in the "genres" extra. The list is not
 * refreshed later, so new genres or songs appear only with a new adapter.
 */
package cms.myphoto.musicplayer.adapters;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.ArtistDetailActivity;
import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.datamodel.AlbumInfo;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.fragment.GenreFragment;
import cms.myphoto.musicplayer.indexablerecyclerview.BubbleTextGetter;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.util.AppUtils;
import cms.myphoto.musicplayer.viewholder.SongListViewHolder;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * Adapter for the Genres tab: one row per genre of the media store that holds songs of the
 * library (art of its first song with album art, name, song count), sorted by name. A tap opens
 * ArtistDetailActivity for the genre.
 */
public class GenreAdapter extends RecyclerView.Adapter<SongListViewHolder> implements BubbleTextGetter {

    /**
     * Taken from the fragment at construction, so the fragment must be attached: getGenreNames
     * queries through it and onCreateViewHolder casts it to AbstractActivity.
     */
    private Activity activity;
    /**
     * One AlbumInfo per genre: genre, songsCount and artworkUri are set.
     */
    ArrayList<AlbumInfo> genreList;

    public GenreAdapter(GenreFragment genreFragment) {
        this.activity = genreFragment.getActivity();
        this.genreList = new ArrayList<>();
        // Rows follow getGenreNames' order, so the list is already sorted without a sort here.
        for (String genre : getGenreNames()) {
            ArrayList<Object> songs = Player.songs.getSongByGenres(genre);
            // A genre for which getSongByGenres returns no songs gets no row.
            if (songs.isEmpty()) {
                continue;
            }
            AlbumInfo genreInfo = new AlbumInfo();
            genreInfo.genre = genre;
            genreInfo.songsCount = songs.size();
            // Art comes from the first song that has any; if none has, artworkUri stays null.
            for (Object song : songs) {
                if (((Song) song).getAlbumArtUri() != null) {
                    genreInfo.artworkUri = ((Song) song).getAlbumArtUri();
                    break;
                }
            }
            genreList.add(genreInfo);
        }
    }

    /**
     * The names of the media store's genres, each once, in name order (ignoring case).
     */
    private ArrayList<String> getGenreNames() {
        // A set because the same name can come back on several rows; it is case-sensitive, so
        // "Rock" and "rock" stay two genres.
        HashSet<String> genreNames = new HashSet<>();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres.NAME}, null, null, null);
        // A null cursor leaves the set empty, so the adapter has no rows.
        if (cursor != null) {
            try {
                int nameColumn = cursor.getColumnIndex(MediaStore.Audio.Genres.NAME);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameColumn);
                    // Null and blank names are dropped, which also guarantees
                    // getTextToShowInBubble a first character.
                    if (name != null && name.trim().length() > 0) {
                        genreNames.add(name);
                    }
                }
            } finally {
                // Closed in finally so an exception while reading does not leak the cursor.
                cursor.close();
            }
        }
        ArrayList<String> sortedGenreNames = new ArrayList<>(genreNames);
        // Case-insensitive order: {"rock", "Jazz", "Blues"} sorts to Blues, Jazz, rock.
        Collections.sort(sortedGenreNames, String.CASE_INSENSITIVE_ORDER);
        return sortedGenreNames;
    }

    @Override
    public int getItemCount() {
        return genreList.size();
    }

    @Override
    public void onBindViewHolder(SongListViewHolder holder, int position) {
        AlbumInfo genreInfo = genreList.get(position);
        holder.txtSongTile.setText(genreInfo.genre);
        // "1 Song", "3 Songs"
        holder.txtSongDescription.setText(genreInfo.songsCount + " " + activity.getResources().getString(
                genreInfo.songsCount == 1 ? R.string.lbl_song : R.string.lbl_song_s));
        Glide.with(MusicPlayerApplication.getContext()).load(genreInfo.artworkUri)
                .placeholder(R.drawable.ic_music_note_grey).into(holder.imgProfilePic);
        // The genre name is read back from the tag, so a recycled row opens the genre it shows now.
        holder.container.setTag(R.integer.key_holder_song, genreInfo.genre);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ArtistDetailActivity.class);
                intent.putExtra("genres", (String) v.getTag(R.integer.key_holder_song));
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public SongListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout, viewGroup, false);
        SongListViewHolder holder = new SongListViewHolder(itemView);
        AppUtils.applyThemeChangedToListSelector((AbstractActivity) activity, holder.container);
        // Genre rows have no menu.
        holder.imgMoreOverflow.setVisibility(View.GONE);
        return holder;
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        String genre = genreList.get(pos).genre;
        // Leading spaces pass the blank check, so " Rock" shows a space in the bubble.
        return Character.toString(genre.charAt(0));
    }
}
