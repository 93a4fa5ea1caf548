/*
 * Shows the video entries of the song library as RecyclerView cards, each with a title, an mm:ss
 * duration plus album line, and artwork that ImageLoader delivers asynchronously. Tapping a card
 * fills Player.nowPlayingList through updateSongAdapterData, sets the service's
 * currentSongPosition from the position tag stored at bind time, and starts playback; in the main
 * activity it also expands the sliding panel. Each card's overflow popup offers play, add to
 * playlist, share and tag editing. The playlist dialogs share the playlist list and the
 * PlayListAdapter, which initData rebuilds from the database each time they open. The adapter also
 * supplies the fast-scroll bubble letter, and destroyAdapter releases its lists and references.
 */
package cms.myphoto.musicplayer.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.datamodel.Playlist;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.indexablerecyclerview.BubbleTextGetter;
import cms.myphoto.musicplayer.listener.NavigationDrawerUpdateArtwork;
import cms.myphoto.musicplayer.listener.OnDialogCloseListener;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.observablescrollview.ObservableRecyclerView;
import cms.myphoto.musicplayer.search.SearchActivity;
import cms.myphoto.musicplayer.search.SearchDetailActivity;
import cms.myphoto.musicplayer.slidinguppanel.SlidingUpPanelLayout;
import cms.myphoto.musicplayer.util.ImageCallBack;
import cms.myphoto.musicplayer.util.ImageLoader;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ContactViewHolder> implements BubbleTextGetter {
    private static final String TAG = VideoAdapter.class.getSimpleName();
    /**
     * Kept as a FragmentActivity, which the constructors cast to or receive. The view holder also
     * casts it to AbstractActivity to read the theme color, so every host must be an
     * AbstractActivity as well.
     */
    FragmentActivity activity;
    /**
     * The rows being shown. updateSongAdapterData can replace it outside the player fragment and
     * search screens, and destroyAdapter nulls it.
     */
    ArrayList<Song> songList;
    /**
     * Set only when the add-to-playlist dialog is shown. Both its Cancel button and the
     * PlayListAdapter close callback dismiss it through this field.
     */
    private AlertDialog alertAddToPlaylistDialog = null;
    private boolean isPlayerFragment = false;
    /**
     * When non-null, initData builds the PlayListAdapter with this fragment instead of the
     * activity. The third constructor leaves it null.
     */
    private Fragment songListFragment;
    /**
     * The pattern "00" pads to two digits, so 5 seconds prints as 05 and 12 prints as 12.
     */
    NumberFormat numberFormat = new DecimalFormat("00");
    /**
     * Null until initData runs. Only the popup's play and add-to-playlist paths call initData, and
     * openAddToPlaylistDialog does so before it touches this field.
     */
    private PlayListAdapter adapter;
    /**
     * Starts empty and is replaced by initData with the database playlists, with the two fixed
     * entries inserted in front. openCreatePlaylistDialog checks new names for duplicates against
     * it.
     */
    private ArrayList<Playlist> playlist = new ArrayList<Playlist>();
    /**
     * These are scratch values shared by every bind call and overwritten for each row. They hold
     * nothing between rows.
     */
    long totalDuration;
    private long secondsTotalDuration, minutesTotalDuration;

    /**
     * Loads the rows straight from Player.songs.getVideoSongs(). isPlayerFragment stays false, so
     * a tap reloads that same full list before queueing.
     */
    public VideoAdapter(FragmentActivity activity, Fragment containerFragment) {
        this.activity = activity;
        songListFragment = containerFragment;
        songList = Player.songs.getVideoSongs();
    }

    /**
     * Uses the given list by reference. With isPlayerFragment true or a search activity as host, a
     * tap queues a copy of exactly these rows.
     */
    public VideoAdapter(FragmentActivity activity, ArrayList<Song> songList, boolean isPlayerFragment, Fragment containerFragment) {
        this.activity = activity;
        this.songList = songList;
        this.isPlayerFragment = isPlayerFragment;
        songListFragment = containerFragment;
    }

    /**
     * Leaves songListFragment null and isPlayerFragment false. The activity must be a
     * FragmentActivity or the cast throws ClassCastException.
     */
    public VideoAdapter(ArrayList<Song> songList, Activity activity, NavigationDrawerUpdateArtwork navigationDrawerUpdateArtwork) {
        this.songList = songList;
        this.activity = (FragmentActivity) activity;
    }

    /**
     * In the player fragment and the search screens a copy of this adapter's own list becomes the
     * queue; elsewhere this adapter is switched to the full video list from Player.songs and a
     * copy of it becomes the queue, so a tap queues the whole library. Being copies, "play next"
     * changes the queue, not the rows, and destroyAdapter empties the rows, not the queue.
     */
    private void updateSongAdapterData() {
        if (isPlayerFragment ||
                activity instanceof SearchActivity ||
                activity instanceof SearchDetailActivity
                ) {
            Player.nowPlayingList = new ArrayList<>(songList);
        } else {
            songList = Player.songs.getVideoSongs();
            Player.nowPlayingList = new ArrayList<>(songList);
        }
    }

    /**
     * Reloads playlists from Cms_MainActivity.mDataBase and builds a new PlayListAdapter over them
     * on each call, so the dialogs always list the current database contents.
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
     * Inserting at 0 and then 1 pushes every database playlist down two places. The last-added
     * playlist comes first, recently-played second, then the stored ones.
     */
    public void lastAddedAndRecentPlayed() {
        playlist.add(0, Cms_MainActivity.mDataBase.getLastAddedSongsPlaylist());
        playlist.add(1, Cms_MainActivity.mDataBase.getRecentlyPlayedSongsPlaylist());
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    /**
     * The song and its position are stored as view tags here, and the click listeners read them
     * back from the tags. This means a recycled holder always acts on the row it was last bound
     * to.
     */
    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {

        final Song song = songList.get(position);
        Log.i(TAG,"video path= "+song.getFilePath());
        final long songId = song.getId();

        // The tag is the boxed song id. It lets the image callback tell whether this view has
        // since been rebound to another song.
        holder.imgProfilePic.setTag(songId);

        song.getAlbumArtUri();
        // The placeholder note icon is shown on every bind, under the profile image that the
        // loader may fill later.
        holder.imgPlaceHolder.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_music_note_grey));

        ImageLoader.INSTANCE.displayBitmap(songId, holder.imgProfilePic, new ImageCallBack() {
            @Override
            public void imageDownloadingFinished(Long id, Bitmap image, ImageView imageView) {

                // If the view was recycled for a different song before the bitmap arrived, its tag
                // no longer equals id and the stale image is dropped.
                if (id.equals(imageView.getTag())) {
                    imageView.setImageBitmap(image);
                }
            }
        });

        holder.txtSongTile.setText(song.getTitle());
        // The duration is in milliseconds. For example, 245000 ms gives 245 % 60 = 5 seconds and 4
        // minutes, shown as "04:05 | album". The minutes are taken % 60, so 3725000 ms shows as
        // "02:05".
        totalDuration = song.getDuration();
        secondsTotalDuration = (totalDuration / 1000) % 60;
        minutesTotalDuration = (totalDuration / (60 * 1000)) % 60;
        holder.txtSongDescription.setText(numberFormat.format(minutesTotalDuration) + ":" + numberFormat.format(secondsTotalDuration) + " | " + song.getAlbum());

        holder.container.setTag(R.integer.key_holder_song, song);
        holder.container.setTag(R.integer.key_holder_position, position);

        holder.imgMoreOverflow.setTag(R.integer.key_holder_song, song);
        holder.imgMoreOverflow.setTag(R.integer.key_holder_position, position);

        holder.imgMoreOverflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The song and position come from the overflow view's own tags, set in this bind,
                // not from the captured position argument.
                customPopupMenu(holder.imgMoreOverflow, (Song) v.getTag(R.integer.key_holder_song), (int) v.getTag(R.integer.key_holder_position));
            }
        });


        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This must run before the position is set: the position indexes into the queue
                // that this call just built.
                updateSongAdapterData();
                Player.musicService.currentSongPosition = (int) v.getTag(R.integer.key_holder_position);
                Player.musicService.setCopyOfNowPlayingList();
                Player.musicService.playSong();

                // The panel is expanded only in Cms_MainActivity, since getSlidingUpPanelLayout is
                // available only on that class.
                if (activity instanceof Cms_MainActivity) {
                    ((Cms_MainActivity) activity).getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }

            }
        });

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // attachToRoot is false because RecyclerView attaches the card itself; the parent is
        // passed only so the layout params resolve.
        return new ContactViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_layout, viewGroup, false), viewType);
    }

    /**
     * v is the overflow icon, so its tags carry the same song and position as the row. position
     * indexes songList as it stood when the row was bound.
     */
    private void customPopupMenu(final View v, final Song song, final int position) {
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.PopupMenu), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.song_list_popup_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {


                switch (item.getItemId()) {
                    case R.id.popup_play:
                        // initData also rebuilds the playlist list and adapter here. The queue is
                        // then built the same way as in a card tap, and the position is read from
                        // the anchor view's tag.
                        initData();
                        updateSongAdapterData();
                        Player.musicService.currentSongPosition = (int) v.getTag(R.integer.key_holder_position);
                        Player.musicService.setCopyOfNowPlayingList();
                        Player.musicService.playSong();
                        return true;

                    case R.id.popup_add_to_playlist:
                        openAddToPlaylistDialog(song);
                        return true;
                    case R.id.popup_share:
                        showShareDialog(song.getTitle(), song.getArtist());
                        return true;
                    case R.id.popup_add_to_queue:

                        return true;

                    case R.id.popup_edit_tag:
                        View promptView = LayoutInflater.from(activity).inflate(R.layout.song_edit_custom_dialog, null);
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);

                        alert.setCancelable(false);
                        alert.setTitle(activity.getResources().getString(R.string.lbl_edit_tag));
                        alert.setView(promptView);

                        final EditText editSongTitle = (EditText) promptView.findViewById(R.id.editSongTitle);
                        editSongTitle.setText(song.getTitle());
                        final EditText editSongArtist = (EditText) promptView.findViewById(R.id.editSongArtist);
                        editSongArtist.setText(song.getArtist());
                        final EditText editSongAlbum = (EditText) promptView.findViewById(R.id.editSongAlbum);
                        editSongAlbum.setText(song.getAlbum());

                        // The dialog is not cancelable, so it closes only through OK or Cancel.
                        alert.setPositiveButton(activity.getResources().getString(R.string.lbl_ok).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The edit is applied to the adapter list and the song object;
                                // the queue holds the same Song objects.
                                songList.get(position).setTitle(editSongTitle.getText().toString());
                                songList.get(position).setArtist(editSongArtist.getText().toString());
                                songList.get(position).setAlbum(editSongAlbum.getText().toString());
                                // song is the same object held at songList.get(position) unless
                                // the list was replaced since binding, so the second set of calls
                                // covers that case.
                                song.setTitle(editSongTitle.getText().toString());
                                song.setArtist(editSongArtist.getText().toString());
                                song.setAlbum(editSongAlbum.getText().toString());

                                // Player.songs.updateSongMetadata receives the edited song
                                // together with the "external" argument.
                                Player.songs.updateSongMetadata(activity, song, "external");
                                dialog.dismiss();
                                // Rebinds every row so the card shows the new title and album at
                                // once.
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

                }
                return false;
            }
        });

        popup.show();
    }


    /**
     * Non-static inner class, so the holder reads the adapter's activity for theme colors while it
     * is being constructed.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtSongTile;
        protected TextView txtSongDescription;
        protected ImageView imgProfilePic;
        protected ImageView imgMoreOverflow;
        protected ImageView imgPlaceHolder;
        protected FrameLayout container;

        public ContactViewHolder(View v, int viewType) {
            super(v);
            container = (FrameLayout) v.findViewById(R.id.item_layout_container);

            // Must come after container is found, because the selector is applied to the
            // container's background.
            applyThemeChangedToListSelector();
            txtSongTile = (TextView) v.findViewById(R.id.txtSongTile);
            txtSongDescription = (TextView) v.findViewById(R.id.txtSongDescription);
            imgProfilePic = (ImageView) v.findViewById(R.id.imgProfilePic);
            imgMoreOverflow = (ImageView) v.findViewById(R.id.imgMoreOverflow);
            imgPlaceHolder = (ImageView) v.findViewById(R.id.imgPlaceHolder);
        }

        /**
         * On Lollipop and above, pressed and selected entries are added to the container's
         * existing StateListDrawable background. Below Lollipop, a new StateListDrawable with
         * those two entries replaces the background. In both cases a theme color of -1 selects the
         * default_theme_color resource instead of the application's color.
         */
        @SuppressLint("NewApi")
        private void applyThemeChangedToListSelector() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This cast assumes the card layout gives the container a StateListDrawable
                // background; any other drawable throws ClassCastException.
                StateListDrawable background = (StateListDrawable) container.getBackground();

                if (((AbstractActivity) activity).getPlayerApplication().getThemeColor() != -1) {
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed},  // pressed
                            new int[]{android.R.attr.state_selected}  // selected
                    };
                    background.addState(states[0], new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                    background.addState(states[1], new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                } else {
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed},  // pressed
                            new int[]{android.R.attr.state_selected}  // selected
                    };
                    background.addState(states[0], new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                    background.addState(states[1], new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                }

            } else {
                if (((AbstractActivity) activity).getPlayerApplication().getThemeColor() != -1) {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                    stateListDrawable.addState(new int[]{
                            android.R.attr.state_selected}, new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                    setDrawableToFrameLayout(stateListDrawable);
                } else {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                    stateListDrawable.addState(new int[]{
                            android.R.attr.state_selected}, new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                    setDrawableToFrameLayout(stateListDrawable);
                }

            }
        }

        /**
         * setBackground exists from Jelly Bean (API 16); older versions fall back to the
         * deprecated setBackgroundDrawable.
         */
        @SuppressWarnings("deprecation")
        private void setDrawableToFrameLayout(StateListDrawable stateListDrawable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                container.setBackground(stateListDrawable);
            } else {
                container.setBackgroundDrawable(stateListDrawable);
            }
        }
    }

    /**
     * Supplies the fast-scroll bubble text. For example, "Love" gives "L", while a title of length
     * 0 or 1 gives "".
     */
    @Override
    public String getTextToShowInBubble(int pos) {

        final Song song = songList.get(pos);

        if (song.getTitle().length() > 1) {
            return Character.toString(song.getTitle().charAt(0));
        } else {
            return "";
        }
    }

    /**
     * initData runs first so that adapter is non-null and lists the current playlists before
     * setSong and the close listener are attached.
     */
    private void openAddToPlaylistDialog(final Song song) {
        initData();
        View promptView = LayoutInflater.from(activity).inflate(R.layout.dialog_add_to_playlist, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);

        alert.setCancelable(false);
        alert.setTitle(activity.getResources().getString(R.string.lbl_add_to_playlist));
        alert.setView(promptView);

        ObservableRecyclerView recyclerViewPlaylist = (ObservableRecyclerView) promptView.findViewById(R.id.recyclerViewPlaylist);
        recyclerViewPlaylist.setHasFixedSize(true);
        final LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewPlaylist.setLayoutManager(llm);
        adapter.setSong(song);
        // The PlayListAdapter calls this to close the dialog. By then show() has run, so
        // alertAddToPlaylistDialog holds the dialog.
        adapter.setDialogCloseListener(new OnDialogCloseListener() {
            @Override
            public void closeDialog(boolean isClose) {
                alertAddToPlaylistDialog.dismiss();
            }
        });
        recyclerViewPlaylist.setAdapter(adapter);

        // This button moves to the create-playlist dialog for the same song; the builder's button
        // closes this dialog as it does so.
        alert.setPositiveButton(activity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                openCreatePlaylistDialog(false, song);
            }
        });

        alert.setNegativeButton(activity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                alertAddToPlaylistDialog.dismiss();
            }
        });

        alertAddToPlaylistDialog = alert.show();
    }

    /**
     * isError is true only when this method reopens the dialog after an empty name, so the new
     * dialog shows the name-required error.
     */
    private void openCreatePlaylistDialog(boolean isError, final Song song) {
        View promptView = LayoutInflater.from(activity).inflate(R.layout.dialog_new_playlist, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);

        alert.setCancelable(false);
        alert.setTitle(activity.getResources().getString(R.string.lbl_new_playlist));
        alert.setView(promptView);

        final EditText edtPlaylistName = (EditText) promptView.findViewById(R.id.edtPlaylistName);
        if (isError) {
            edtPlaylistName.setError(activity.getResources().getString(R.string.lbl_name_required));
        }
        final EditText edtPlaylistDescription = (EditText) promptView.findViewById(R.id.edtPlaylistDescription);
        edtPlaylistName.requestFocus();

        alert.setPositiveButton(activity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String newPlaylistName = edtPlaylistName.getText().toString();
                String newPlaylistDesc = edtPlaylistDescription.getText().toString();

                // An empty name reopens a fresh copy of this dialog with the error shown, because
                // the button press has already closed this one.
                if (!newPlaylistName.isEmpty()) {
                    boolean isPlaylistExists = false;
                    // The name is matched case-insensitively against the playlist list, which
                    // includes the last-added and recently-played entries. For example, "rock"
                    // clashes with an existing "Rock".
                    for (Playlist playlistObj : playlist) {
                        if (playlistObj.getName().equalsIgnoreCase(newPlaylistName)) {
                            isPlaylistExists = true;
                            break;
                        }
                    }
                    // Show alert message of playlist already exists.
                    if (isPlaylistExists) {
                        Toast.makeText(activity, "" + activity.getResources().getString(R.string.lbl_plst_exists), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A name made only of spaces passes the checks above but fails this one, so
                    // the dialog closes and nothing is saved.
                    if (newPlaylistName != null && newPlaylistName.trim().length() > 0) {
                        if (Cms_MainActivity.mDataBase != null) {
                            // If the song is already in a playlist with this name nothing is
                            // written. setPlaylist's result is stored in
                            // Cms_MainActivity.mIsPlaylistUpdated, and initData reloads the list.
                            if (!Cms_MainActivity.mDataBase.isInPlaylist(newPlaylistName, song.getId())) {
                                Cms_MainActivity.mIsPlaylistUpdated = Cms_MainActivity.mDataBase.setPlaylist(newPlaylistName, newPlaylistDesc, song.getId());
                                initData();
                                dialog.dismiss();
                            }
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
     * The share text depends on the artist. A blank artist gives "Now playing: \n\"Title\"";
     * otherwise " by Artist" is appended. The app_link string is added after it, and the text is
     * sent as text/plain through a system chooser.
     */
    private void showShareDialog(String strTitle, String strArtist) {

        String sharingData;
        // The artist is trimmed before the test, so an artist made only of spaces is treated as
        // missing and " by" is left out.
        if (strArtist.trim().isEmpty()) {
            sharingData = "Now playing: \n\"" + strTitle + "\"";
        } else {
            sharingData = "Now playing: \n\"" + strTitle + "\" by " + strArtist;
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharingData + "\nDownload this app from " + activity.getString(R.string.app_link));
        activity.startActivity(Intent.createChooser(sendIntent, "Share to"));
    }



    // Call this method to destroy this adapter

    public void destroyAdapter() {
        // clear() empties the list object itself, which the second and third constructors take by
        // reference, so its caller sees it empty too; the queue is a copy and keeps its songs.
        // After this call any bind, count or click on the adapter fails.
        if (songList != null)
            songList.clear();
        songList = null;
        activity = null;
        if (playlist != null)
            playlist.clear();
        playlist = null;
        // Releases the PlayListAdapter built by initData. It is still null if no popup play or
        // add-to-playlist action ever ran.
        if (adapter != null)
            adapter.destroyAdapter();
        adapter = null;
        songListFragment = null;
    }
}
