/*
 * Shows songs as cards in a RecyclerView, each with album art, title, "mm:ss | album" and an
 * overflow menu offering play, add to playlist, share, tag editing, ringtone and play next. Rows
 * read from songList, while playback goes through static state in Player: a tap or the menu's play
 * item first builds Player.nowPlayingList, then sets the service's currentSongPosition, then calls
 * setCopyOfNowPlayingList and playSong in that order. The playlist dialogs read
 * Cms_MainActivity.mDataBase, and initData must run before them so that playlist and the
 * PlayListAdapter exist. destroyAdapter empties and releases everything, after which the adapter
 * can no longer bind rows.
 */
package cms.myphoto.musicplayer.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.Cms_MainActivity;
import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.datamodel.Playlist;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.indexablerecyclerview.BubbleTextGetter;
import cms.myphoto.musicplayer.listener.OnDialogCloseListener;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.observablescrollview.ObservableRecyclerView;
import cms.myphoto.musicplayer.search.SearchActivity;
import cms.myphoto.musicplayer.search.SearchDetailActivity;
import cms.myphoto.musicplayer.service.MusicService;
import cms.myphoto.musicplayer.util.AppUtils;
import cms.myphoto.musicplayer.util.ImageCallBack;
import cms.myphoto.musicplayer.util.ImageLoader;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Also serves the fast-scroll index: getTextToShowInBubble gives the letter shown in the bubble
 * for a row.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ContactViewHolder> implements BubbleTextGetter {
    /**
     * The host screen; the view holder casts it to AbstractActivity to read the theme color, so it
     * must be one.
     */
    FragmentActivity activity;
    /**
     * Row data indexed by adapter position; the list passed in is kept by reference, not copied.
     */
    ArrayList<Song> songList;
    /**
     * Built by initData and null until then, so every path that shows it calls initData first.
     */
    private PlayListAdapter adapter;
    /**
     * Holds the shown add-to-playlist dialog so the playlist adapter's close callback and the
     * Cancel button can dismiss it.
     */
    private AlertDialog alertAddToPlaylistDialog = null;
    /**
     * Scratch values rewritten on every bind; they keep nothing between rows.
     */
    long totalDuration;
    private long minutesTotalDuration;
    private long secondsTotalDuration;
    private boolean isPlayerFragment = false;
    /**
     * Pads to two digits, so 5 becomes "05" and 12 stays "12".
     */
    NumberFormat numberFormat = new DecimalFormat("00");

    /**
     * After initData, index 0 is the last-added list, index 1 the recently-played list, and the
     * database playlists follow.
     */
    private ArrayList<Playlist> playlist = new ArrayList<Playlist>();
    private Fragment songListFragment;

    /**
     * Library list: isPlayerFragment stays false, so a tap reloads rows from Player.songs before
     * playing.
     */
    public SongAdapter(FragmentActivity activity, Fragment songListFragment) {
        this.activity = activity;
        this.songListFragment = songListFragment;
        this.songList = Player.songs.getSongs();
    }

    /**
     * A caller-supplied list; with isPlayerFragment true, a tap queues this list rather than the
     * library.
     */
    public SongAdapter(FragmentActivity activity, ArrayList<Song> songList, boolean isPlayerFragment, Fragment songListFragment) {
        this.activity = activity;
        this.songList = songList;
        this.isPlayerFragment = isPlayerFragment;
        this.songListFragment = songListFragment;
    }

    /**
     * Search screens: songListFragment stays null, so initData builds its PlayListAdapter from the
     * activity, and the cast throws if the activity isn't a FragmentActivity.
     */
    public SongAdapter(ArrayList<Song> songsSearched, Activity searchActivity) {
        this.songList = songsSearched;
        this.activity = (FragmentActivity) searchActivity;
    }

    /**
     * Update song list with latest data.
     */
    private void updateSongAdapterData() {
        // Only the plain library list reloads from Player.songs. The player fragment and both
        // search screens hand a copy of their own list over as the now-playing list, so that
        // "play next" changes the queue, not the rows. This must run before
        // currentSongPosition is set, because that position indexes the list chosen here.
        if (!isPlayerFragment && !(activity instanceof SearchActivity) && !(activity instanceof SearchDetailActivity)) {
            this.songList = Player.songs.getSongs();
            Player.nowPlayingList = new ArrayList<>(songList);
        } else {
            Player.nowPlayingList = new ArrayList<>(this.songList);
        }
    }

    /**
     * Replaces playlist with a fresh database read on each call, so a newly created playlist shows
     * up, then builds a new PlayListAdapter around it.
     */
    private void initData() {
        playlist = Cms_MainActivity.mDataBase.getAllPlaylist();
        lastAddedAndRecentPlayed();

        if (songListFragment != null) {
            adapter = new PlayListAdapter(playlist, songListFragment, true);
        } else {
            adapter = new PlayListAdapter(activity, playlist, true);
        }
    }

    /**
     * Prepends two entries, so it relies on playlist having just been reloaded; calling it again
     * on the same list adds two more.
     */
    public void lastAddedAndRecentPlayed() {
        playlist.add(0, Cms_MainActivity.mDataBase.getLastAddedSongsPlaylist());
        playlist.add(1, Cms_MainActivity.mDataBase.getRecentlyPlayedSongsPlaylist());
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {
        final Song song = songList.get(position);
        Uri albumArtUri = songList.get(position).getAlbumArtUri();

        // Holders are recycled, so the placeholder is reset on each bind before the art loads.
        holder.imgPlaceHolder.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_music_note_grey));

        // Glide handles only AUDIO entries that have an album-art URI; any other entry goes to
        // ImageLoader keyed by song id.
        if ("AUDIO".equals(song.getMediaType()) && albumArtUri != null) {
            Glide.with(MusicPlayerApplication.getContext()).load(albumArtUri).into(holder.imgProfilePic);
        } else {
            final long id = song.getId();
            // The id tag lets the async callback tell whether this view still shows the same song
            // after being recycled.
            holder.imgProfilePic.setTag(id);
            ImageLoader.INSTANCE.displayBitmap(id, holder.imgProfilePic, new ImageCallBack() {
                @Override
                public void imageDownloadingFinished(Long id, Bitmap image, ImageView imageView) {
                    // A late bitmap for a song whose view has been rebound to another id is
                    // dropped.
                    if (id.equals(imageView.getTag()))
                        imageView.setImageBitmap(image);
                }
            });
        }
        holder.txtSongTile.setText(song.getTitle());

        totalDuration = song.getDuration();
        // For 245000 ms: 245000/1000 = 245, 245 % 60 = 5 seconds; 245000/60000 = 4 minutes; text
        // "04:05 | Album".
        secondsTotalDuration = (totalDuration / 1000) % 60;
        minutesTotalDuration = (totalDuration / 60000) % 60;
        holder.txtSongDescription.setText(numberFormat.format(minutesTotalDuration) + ":" + numberFormat.format(secondsTotalDuration) + " | " + song.getAlbum());

        // Song and position go on the views as tags, under resource ids used as keys, and the
        // click handlers read them back when clicked.
        holder.container.setTag(R.integer.key_holder_song, song);
        holder.container.setTag(R.integer.key_holder_position, position);
        holder.imgMoreOverflow.setTag(R.integer.key_holder_song, song);
        holder.imgMoreOverflow.setTag(R.integer.key_holder_position, position);
        holder.imgMoreOverflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overflow icon is also the popup's anchor, and the popup's play item reads
                // the position from its tag.
                customPopupMenu(holder.imgMoreOverflow, (Song) v.getTag(R.integer.key_holder_song), (Integer) v.getTag(R.integer.key_holder_position));
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSongAdapterData();
                // The position is an index into the Player.nowPlayingList just built, which is why
                // the list is set up first.
                Player.musicService.currentSongPosition = (Integer) v.getTag(R.integer.key_holder_position);
                Player.musicService.setCopyOfNowPlayingList();
                Player.musicService.playSong();

                // In landscape the now-playing list is hidden by broadcast once a song starts.
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    broadCastHideNowPlayingList();
                }
            }
        });
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.card_layout, viewGroup, false);


        return new ContactViewHolder(itemView, viewType);
    }

    /**
     * Looks up the card's child views; the theme selector is applied only when a holder is
     * created, so later theme changes reach new holders only.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        protected FrameLayout container;
        protected TextView txtSongTile;
        protected TextView txtSongDescription;
        protected ImageView imgProfilePic;
        protected ImageView imgMoreOverflow;
        protected ImageView imgPlaceHolder;

        public ContactViewHolder(View v, int viewType) {
            super(v);
            container = (FrameLayout) v.findViewById(R.id.item_layout_container);
            // Runs right after container is found, because it reads and sets the container's
            // background.
            applyThemeChangedToListSelector();
            txtSongTile = (TextView) v.findViewById(R.id.txtSongTile);
            txtSongDescription = (TextView) v.findViewById(R.id.txtSongDescription);
            imgProfilePic = (ImageView) v.findViewById(R.id.imgProfilePic);
            imgMoreOverflow = (ImageView) v.findViewById(R.id.imgMoreOverflow);
            imgPlaceHolder = (ImageView) v.findViewById(R.id.imgPlaceHolder);
        }

        @SuppressLint("NewApi")
        private void applyThemeChangedToListSelector() {
            // From Lollipop the layout's own background is cast to StateListDrawable and given
            // extra states, so that background must be a StateListDrawable; older versions build a
            // new drawable instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StateListDrawable stateListDrawable = (StateListDrawable) container.getBackground();
                // A theme color of -1 falls back to R.color.default_theme_color; pressed and
                // selected states get the same color.
                if (((AbstractActivity) activity).getPlayerApplication().getThemeColor() != -1) {
                    int[] pressedState = new int[]{android.R.attr.state_pressed};
                    int[] selectedState = new int[]{android.R.attr.state_selected};
                    stateListDrawable.addState(pressedState, new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                    stateListDrawable.addState(selectedState, new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                } else {
                    int[] pressedState = new int[]{android.R.attr.state_pressed};
                    int[] selectedState = new int[]{android.R.attr.state_selected};
                    stateListDrawable.addState(pressedState, new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                    stateListDrawable.addState(selectedState, new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                }
            } else {
                if (((AbstractActivity) activity).getPlayerApplication().getThemeColor() != -1) {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                            new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                    setDrawableToFrameLayout(stateListDrawable);
                } else {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                            new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                    setDrawableToFrameLayout(stateListDrawable);
                }
            }
        }

        private void setDrawableToFrameLayout(StateListDrawable stateListDrawable) {
            // setBackground exists from Jelly Bean; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                container.setBackground(stateListDrawable);
            } else {
                container.setBackgroundDrawable(stateListDrawable);
            }
        }
    }

    /**
     * v is the overflow icon, song and position are the bound row's values, and each handled item
     * returns true to consume the click.
     */
    private void customPopupMenu(final View v, final Song song, final int position) {
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.PopupMenu), v);
        popup.getMenuInflater().inflate(R.menu.song_list_popup_menu, popup.getMenu());

        // Ringtone and play-next are switched visible here whatever the menu resource sets.
        popup.getMenu().findItem(R.id.popup_ringtone).setVisible(true);
        popup.getMenu().findItem(R.id.popup_play_next).setVisible(true);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.popup_play:
                        initData();
                        updateSongAdapterData();
                        // Same sequence as a row tap, with the position taken from the icon's tag.
                        Player.musicService.currentSongPosition = (Integer) v.getTag(R.integer.key_holder_position);
                        Player.musicService.setCopyOfNowPlayingList();
                        Player.musicService.playSong();
                        return true;
                    case R.id.popup_add_to_playlist:
                        openAddToPlaylistDialog(song);
                        return true;
                    case R.id.popup_add_to_queue:
                        return true;
                    case R.id.popup_share:
                        showShareDialog(song.getTitle(), song.getArtist());
                        return true;
                    case R.id.popup_edit_tag:
                        LayoutInflater layoutInflater = LayoutInflater.from(activity);
                        View promptView = layoutInflater.inflate(R.layout.song_edit_custom_dialog, null);
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
                        // Not cancelable, so only OK or Cancel closes the tag editor.
                        alert.setCancelable(false);
                        alert.setTitle(activity.getResources().getString(R.string.lbl_edit_tag));
                        alert.setView(promptView);
                        final EditText editSongTitle = (EditText) promptView.findViewById(R.id.editSongTitle);
                        editSongTitle.setText(song.getTitle());
                        final EditText editSongArtist = (EditText) promptView.findViewById(R.id.editSongArtist);
                        editSongArtist.setText(song.getArtist());
                        final EditText editSongAlbum = (EditText) promptView.findViewById(R.id.editSongAlbum);
                        editSongAlbum.setText(song.getAlbum());

                        alert.setPositiveButton(activity.getResources().getString(R.string.lbl_ok).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The edit is written to this adapter's entry. The queue holds
                                // the same Song objects, so it shows the edit too.
                                songList.get(position).setTitle(editSongTitle.getText().toString());
                                songList.get(position).setArtist(editSongArtist.getText().toString());
                                songList.get(position).setAlbum(editSongAlbum.getText().toString());

                                // The row's Song gets the new values as well, then
                                // updateSongMetadata writes them through Player.songs.
                                song.setTitle(editSongTitle.getText().toString());
                                song.setArtist(editSongArtist.getText().toString());
                                song.setAlbum(editSongAlbum.getText().toString());
                                Player.songs.updateSongMetadata(activity, song, "external");
                                dialog.dismiss();
                                // Redraws every row so the new title and album show at once.
                                notifyDataSetChanged();
                            }
                        });

                        alert.setNegativeButton(activity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

                        alert.show();
                        return true;
                    case R.id.popup_delete:
                        return true;
                    case R.id.popup_ringtone:
                        AppUtils.setAsRingtone(song, activity);
                        return true;
                    case R.id.popup_play_next:
                        int currentSongPosition = Player.musicService.getCurrentSongPosition();
                        // Position 0 with a stopped service counts as nothing queued, so the
                        // chosen file plays directly by path.
                        if (currentSongPosition == 0 && Player.musicService.serviceState == MusicService.PlayerState.Stopped) {
                            Player.musicService.playSong(songList.get((Integer) v.getTag(R.integer.key_holder_position)).getFilePath());

                        } else {
                            // Inserted just after the current song: with the current song at 3 it
                            // lands at index 4; duplicates are then removed and the service's copy
                            // refreshed.
                            Player.nowPlayingList.add(currentSongPosition + 1, songList.get((Integer) v.getTag(R.integer.key_holder_position)));
                            Player.removeDuplicateEntriesFromNowPlayingList();
                            Player.musicService.setCopyOfNowPlayingList();
                        }
                        return true;
                    default:
                }
                // Ids not handled above return false, leaving the click unconsumed.
                return false;
            }
        });
        popup.show();
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        Song song = songList.get(pos);
        // Titles longer than one character give their first letter ("Yesterday" gives "Y"); a
        // one-character or empty title gives "".
        return song.getTitle().length() > 1 ? Character.toString(song.getTitle().charAt(0)) : "";
    }

    private void openAddToPlaylistDialog(final Song song) {
        // Reloads playlists and rebuilds the adapter so the dialog lists current playlists, with
        // the two built-in lists on top.
        initData();
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View promptView = layoutInflater.inflate(R.layout.dialog_add_to_playlist, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(activity.getResources().getString(R.string.lbl_add_to_playlist));
        alert.setView(promptView);

        ObservableRecyclerView recyclerViewPlaylist = (ObservableRecyclerView) promptView.findViewById(R.id.recyclerViewPlaylist);
        recyclerViewPlaylist.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewPlaylist.setLayoutManager(llm);
        // The playlist adapter gets the song to add and a callback to close this dialog after a
        // playlist is picked.
        adapter.setSong(song);
        adapter.setDialogCloseListener(new OnDialogCloseListener() {
            @Override
            public void closeDialog(boolean isClose) {
                // alertAddToPlaylistDialog is assigned when the dialog is shown, before any row
                // can be tapped.
                alertAddToPlaylistDialog.dismiss();
            }
        });
        recyclerViewPlaylist.setAdapter(adapter);

        alert.setPositiveButton(activity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Opens the create dialog for the same song; the standard dialog button closes
                // this one.
                openCreatePlaylistDialog(false, song);
            }
        });

        alert.setNegativeButton(activity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alertAddToPlaylistDialog.dismiss();
            }
        });

        alertAddToPlaylistDialog = alert.show();
    }

    /**
     * isError marks the name field as required; it is set when the previous attempt had an empty
     * name.
     */
    private void openCreatePlaylistDialog(boolean isError, final Song song) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View promptView = layoutInflater.inflate(R.layout.dialog_new_playlist, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(activity.getResources().getString(R.string.lbl_new_playlist));
        alert.setView(promptView);

        final EditText edtPlaylistName = (EditText) promptView.findViewById(R.id.edtPlaylistName);
        // Dialog buttons close the dialog, so an empty name reopens a new dialog with this error
        // instead of keeping the old one open.
        if (isError) {
            edtPlaylistName.setError(activity.getResources().getString(R.string.lbl_name_required));
        }
        final EditText edtPlaylistDescription = (EditText) promptView.findViewById(R.id.edtPlaylistDescription);

        edtPlaylistName.requestFocus();

        alert.setPositiveButton(activity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newPlaylistName = edtPlaylistName.getText().toString();
                String newPlaylistDesc = edtPlaylistDescription.getText().toString();


                if (!newPlaylistName.isEmpty()) {
                    boolean isPlaylistExists = false;
                    // Case-insensitive match against every entry, built-in lists included, so
                    // "rock" clashes with "Rock".
                    for (Playlist playlistExists : playlist) {
                        if (playlistExists.getName().equalsIgnoreCase(newPlaylistName)) {
                            isPlaylistExists = true;
                            break;
                        }
                    }
                    // A clashing name shows a toast and stops; the dialog has already closed and
                    // nothing is created.
                    if (isPlaylistExists) {
                        Toast.makeText(activity, "" + activity.getResources().getString(R.string.lbl_plst_exists), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A name of spaces only, like "   ", passes isEmpty but fails the trim check,
                    // so nothing happens.
                    if (newPlaylistName != null &&
                            newPlaylistName.trim().length() > 0 &&
                            Cms_MainActivity.mDataBase != null) {
                        // If the database says this song is already in a playlist by that name,
                        // nothing is created.
                        if (Cms_MainActivity.mDataBase.isInPlaylist(newPlaylistName, song.getId())) {
                        } else {
                            // Creates the playlist holding this song and records the result in
                            // Cms_MainActivity.mIsPlaylistUpdated; initData then reloads so later
                            // name checks see it.
                            Cms_MainActivity.mIsPlaylistUpdated = Cms_MainActivity.mDataBase.setPlaylist(
                                    newPlaylistName, newPlaylistDesc, song.getId());
                            initData();
                            dialog.dismiss();
                        }
                    }
                } else {
                    openCreatePlaylistDialog(true, song);
                }
            }
        });

        alert.setNegativeButton(activity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();
    }

    /**
     * Sends an action-only broadcast; receivers registered for that action hide the now-playing
     * list.
     */
    public void broadCastHideNowPlayingList() {
        final Intent intent = new Intent();
        intent.setAction("in.idroid.player.HIDE_LIST");
        activity.sendBroadcast(intent);
    }

    private void showShareDialog(String strTitle, String strArtist) {
        String shareBody = "";
        // A blank artist drops " by artist", so title Song with artist "" gives "Now playing:"
        // then "\"Song\"" on the next line.
        if (strArtist.trim().isEmpty())
            shareBody = "Now playing: " + "\n" + "\"" + strTitle + "\"";
        else
            shareBody = "Now playing: " + "\n" + "\"" + strTitle + "\" by " + strArtist;

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The app link string is added after the song text.
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody + "\n" + "Download this app from " + activity.getString(R.string.app_link));

        // The chooser lets the user pick the target app for the plain-text share.
        activity.startActivity(Intent.createChooser(sharingIntent, "Share to"));
    }

    /**
     * Releases references once the list is gone; after this getItemCount and binding would fail on
     * the null list.
     */
    public void destroyAdapter() {
        if (songList != null) {
            // The list object is the one passed in or taken from Player.songs, so clearing it
            // empties it for every holder of that reference.
            songList.clear();
        }
        songList = null;
        activity = null;
        if (playlist != null) {
            playlist.clear();
        }
        playlist = null;
        // The playlist adapter is released too, if initData ever built one.
        if (adapter != null)
            adapter.destroyAdapter();
        adapter = null;
        songListFragment = null;
    }
}
