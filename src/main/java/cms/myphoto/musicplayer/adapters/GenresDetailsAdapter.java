/*
 * Backs a RecyclerView that shows a genre's albums or songs, with a placeholder header row at
 * position 0 followed by one card per entry. The constructor loads the rows from Player.songs.
 * Binding a row fills its card, sets the header picture from the first row's artwork, and tags the
 * card and overflow icon with the row's name, index and tab type. Clicks read those tags back to
 * open an album screen, replace the now-playing queue, or show a popup menu. The popup can chain
 * into add-to-playlist and create-playlist dialogs, which share the playlist, songsByAlbum and
 * adapter fields, so initData must run before either dialog uses them.
 */
package cms.myphoto.musicplayer.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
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
import cms.myphoto.musicplayer.AlbumDetailActivity;
import cms.myphoto.musicplayer.Cms_MainActivity;
import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.datamodel.AlbumInfo;
import cms.myphoto.musicplayer.datamodel.Playlist;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.enums.DetailMenuItems;
import cms.myphoto.musicplayer.fragment.GenresDetailListFragment;
import cms.myphoto.musicplayer.listener.OnDialogCloseListener;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.observablescrollview.ObservableRecyclerView;
import cms.myphoto.musicplayer.service.MusicService;
import cms.myphoto.musicplayer.util.AppUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

public class GenresDetailsAdapter extends RecyclerView.Adapter<GenresDetailsAdapter.ContactViewHolder> {

    /**
     * Artwork of the row bound most recently; each bind overwrites it before reading it for the
     * header picture and the Glide load.
     */
    Uri albumArtUri = null;
    ArrayList<AlbumInfo> albumList;
    ArrayList<Song> songList;
    /**
     * Rows after the header: AlbumInfo objects for the ALBUMS tab, Song objects for the SONGS tab;
     * index i is shown at adapter position i + 1.
     */
    ArrayList<Object> dataList;
    ImageView mHeaderPicture;
    DetailMenuItems menuItems;
    /**
     * View types returned by getItemViewType and stored in each holder's holderId;
     * onCreateViewHolder builds a holder for these two values only.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    String genres;
    /**
     * Shared scratch slot for the current row: bind, both click listeners and the popup all
     * overwrite it with dataList entries.
     */
    private Object data;
    /**
     * Set when the add-to-playlist dialog is shown; the cancel button and the playlist adapter's
     * close callback read it at click time, after it is assigned.
     */
    private AlertDialog alertAddToPlaylistDialog = null;
    /**
     * Playlists used for the duplicate-name check and by the dialog's list; initData replaces it,
     * with the two built-in lists at indexes 0 and 1.
     */
    private ArrayList<Playlist> playlist = new ArrayList<>();
    /**
     * Songs of the album last chosen from the popup; the create-playlist dialog iterates it when
     * its target is not a Song.
     */
    ArrayList<Song> songsByAlbum = null;
    /**
     * Stays null until initData builds it, so every use goes through a path that calls initData
     * first.
     */
    private PlayListAdapter adapter;
    private Activity activity;
    GenresDetailListFragment gdListFragment;

    /**
     * Picks the rows by tab type; for SONGS the same entries are also copied into songList as
     * Song, so index i in songList and dataList is the same song, while for ALBUMS songList stays
     * empty.
     */
    public GenresDetailsAdapter(GenresDetailListFragment genresdetaillistfragment, DetailMenuItems tabType,
                                String genresName, ImageView mPicture) {
        this.gdListFragment = genresdetaillistfragment;
        menuItems = tabType;
        genres = genresName;
        mHeaderPicture = mPicture;
        songList = new ArrayList<>();

        if (tabType.equals(DetailMenuItems.ALBUMS)) {
            dataList = Player.songs.getAlbumsByGenre(genresName);
        } else if (tabType.equals(DetailMenuItems.SONGS)) {
            dataList = Player.songs.getSongByGenres(genresName);
            for (Object data : dataList) {
                songList.add((Song) data);
            }
        }
        // Read once here, so the fragment must be attached to its activity when the adapter is
        // built; later theme and dialog code uses this reference.
        activity = genresdetaillistfragment.getActivity();
    }

    /**
     * Only position 0 is the header, so a list of three rows yields types header, item, item,
     * item.
     */
    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * One extra slot for the header: three albums give a count of 4, and an empty genre still
     * gives 1, the header alone.
     */
    @Override
    public int getItemCount() {
        return dataList.size() + 1;
    }

    /**
     * Header holders get nothing bound; item holders read dataList at position - 1, so position 1
     * shows entry 0.
     */
    @Override
    public void onBindViewHolder(final ContactViewHolder holder, int position) {
        if (holder.holderId == TYPE_ITEM) {
            data = dataList.get(position - 1);
            String title = "", albumName = "", artistName = "";
            // This data index, not the adapter position, is what the click tags carry, so
            // listeners call dataList.get with it directly.
            final int songPlayPosition = position - 1;
            if (data instanceof AlbumInfo) {
                AlbumInfo albumInfo = (AlbumInfo) data;
                title = albumInfo.albumName;
                albumName = albumInfo.albumName;
                artistName = albumInfo.albumArtist;
                albumArtUri = albumInfo.artworkUri;
            } else if (data instanceof Song) {
                Song song = (Song) data;
                title = song.getTitle();
                albumName = song.getAlbum();
                artistName = song.getArtist();
                albumArtUri = song.getAlbumArtUri();
            }
            holder.txtSongTile.setText(title);
            holder.txtSongDescription.setText(artistName);

            // Only the first row drives the header image, so the header shows the art of entry 0
            // whenever that row is bound.
            if (position == 1) {
                if (mHeaderPicture == null) {
                    // A page rebuilt by the framework was given no header: the screen's own.
                    mHeaderPicture = (ImageView) activity.findViewById(R.id.header_picture);
                }
                // Loads a 200x200 bitmap from the row's art; if loading throws, or there is no
                // art, the grey music-note resource is used instead.
                if (albumArtUri != null) {
                    try {
                        Bitmap bitmap = AppUtils.loadArtWorkForNotification(MusicPlayerApplication.getContext(), albumArtUri, 200, 200);
                        mHeaderPicture.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        Bitmap bitmap = AppUtils.decodeSampledBitmapFromResource(gdListFragment.getActivity().getResources(), R.drawable.ic_music_note_grey, 200, 200);
                        mHeaderPicture.setImageBitmap(bitmap);
                    }
                } else {
                    Bitmap bitmap = AppUtils.decodeSampledBitmapFromResource(gdListFragment.getActivity().getResources(), R.drawable.ic_music_note_grey, 200, 200);
                    mHeaderPicture.setImageBitmap(bitmap);
                }
            }

            // Glide shows the grey note while loading and a 10% thumbnail first; with a null uri
            // only the placeholder remains.
            Glide.with(MusicPlayerApplication.getContext()).load(albumArtUri).placeholder(R.drawable.ic_music_note_grey).
                    thumbnail(0.1f).into(holder.imgProfilePic);
            holder.imgMoreOverflow.setImageDrawable(activity.getResources().
                    getDrawable(R.drawable.ic_context));
            // Tags are keyed by resource ids so listeners read the values of the row bound last,
            // even after the holder is rebound to another row.
            holder.container.setTag(R.integer.key_holder_song, albumName);
            holder.container.setTag(R.integer.key_holder_position, songPlayPosition);
            holder.container.setTag(R.integer.key_holder_tab_type, menuItems);
            // For ALBUMS opens the album screen with its title and artwork string; for SONGS
            // replaces the queue with the whole song list and starts playing at the tapped index.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    String albArtName = v.getTag(R.integer.key_holder_song).toString();
                    DetailMenuItems tabType = (DetailMenuItems) v.getTag(R.integer.key_holder_tab_type);
                    final int position = (Integer) v.getTag(R.integer.key_holder_position);
                    // Refreshes the shared data field from the tagged index; the ALBUMS branch
                    // casts it to AlbumInfo to read its artwork uri.
                    data = dataList.get(position);

                    if (tabType.equals(DetailMenuItems.ALBUMS)) {
                        Intent intent = new Intent(gdListFragment.getActivity(), AlbumDetailActivity.class);
                        intent.putExtra("albumTitle", albArtName);
                        intent.putExtra("albumArtUri", ((AlbumInfo) data).artworkUri.toString());
                        gdListFragment.getActivity().startActivity(intent);
                    } else if (tabType.equals(DetailMenuItems.SONGS)) {
                        // the queue is a copy of songList, so "play next" and destroyAdapter
                        // leave the rows (and the rows the queue) as they are
                        Player.nowPlayingList = new ArrayList<>(songList);
                        // The position is set and the service copy is made only after the new list
                        // is in place, then playSong starts at that index, e.g. tapping the third
                        // song plays index 2.
                        Player.musicService.currentSongPosition = position;
                        Player.musicService.setCopyOfNowPlayingList();
                        Player.musicService.playSong();
                    }
                }
            });
            holder.imgMoreOverflow.setTag(R.integer.key_holder_song, albumName);
            holder.imgMoreOverflow.setTag(R.integer.key_holder_position, songPlayPosition);
            holder.imgMoreOverflow.setTag(R.integer.key_holder_tab_type, menuItems);
            // The overflow tap opens the popup anchored on this icon with the adapter's tab type
            // and the tagged index, so the popup can read the same tags from its anchor.
            holder.imgMoreOverflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailMenuItems tabType = (DetailMenuItems) v.getTag(R.integer.key_holder_tab_type);
                    final int position = (Integer) v.getTag(R.integer.key_holder_position);
                    data = dataList.get(position);
                    customPopupMenu(holder.imgMoreOverflow, menuItems, position, data);
                }
            });
        }
    }

    /**
     * Header rows inflate an empty placeholder layout; an unknown view type returns null.
     */
    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return viewType == TYPE_ITEM ?
                new ContactViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.card_layout, viewGroup, false), viewType) : viewType == TYPE_HEADER ? new ContactViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.view_header_placeholder, viewGroup, false), viewType) : null;
    }

    /**
     * Looks up the card's views for item rows or the header frame for header rows, and records
     * which in holderId for bind and recycle.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtSongTile, txtSongDescription;
        protected ImageView imgProfilePic, imgMoreOverflow;
        protected FrameLayout container;
        protected FrameLayout frmLytHeader;
        int holderId;

        public ContactViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_ITEM) {
                container = (FrameLayout) itemView.findViewById(R.id.item_layout_container);
                // Runs before the text and image views are looked up but after container, which it
                // needs for the background.
                applyThemeChangedToListSelector();
                txtSongTile = (TextView) itemView.findViewById(R.id.txtSongTile);
                txtSongDescription = (TextView) itemView.findViewById(R.id.txtSongDescription);
                imgProfilePic = (ImageView) itemView.findViewById(R.id.imgProfilePic);
                imgMoreOverflow = (ImageView) itemView.findViewById(R.id.imgMoreOverflow);
                holderId = TYPE_ITEM;
            } else {
                frmLytHeader = (FrameLayout) itemView.findViewById(R.id.frmLytHeader);
                holderId = TYPE_HEADER;
            }
        }

        /**
         * Colours the pressed and selected states of the card with the app theme colour, falling
         * back to default_theme_color when getThemeColor returns -1.
         */
        @SuppressLint("NewApi")
        private void applyThemeChangedToListSelector() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, the card's existing background must be a StateListDrawable;
                // the two states are appended to it rather than a new drawable being set.
                StateListDrawable background = (StateListDrawable) container.getBackground();
                if (((AbstractActivity) activity).getPlayerApplication().getThemeColor() != -1) {
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected},
                    };

                    background.addState(new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                    background.addState(new int[]{android.R.attr.state_selected},
                            new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                } else {
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected},
                    };

                    background.addState(new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                    background.addState(new int[]{android.R.attr.state_selected},
                            new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                }
            } else {
                // Below Lollipop a new StateListDrawable with the two coloured states replaces the
                // card background.
                if (((AbstractActivity) activity).getPlayerApplication().getThemeColor() != -1) {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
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

        /**
         * Uses setBackground from Jelly Bean on and setBackgroundDrawable on older releases.
         */
        private void setDrawableToFrameLayout(final StateListDrawable stateListDrawable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                container.setBackground(stateListDrawable);
            } else {
                container.setBackgroundDrawable(stateListDrawable);
            }
        }
    }

    /**
     * Inflates the shared popup menu, hides delete, edit-playlist and add-to-queue, and for the
     * SONGS tab shows the ringtone and play-next items; data is the row the icon was tapped on.
     */
    private void customPopupMenu(final View v, final DetailMenuItems menuItems,
                                 final int position, final Object data) {
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(gdListFragment.getActivity(),
                R.style.PopupMenu), v);
        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
        MenuItem menuItemPopupDelete = popup.getMenu().findItem(R.id.popup_delete);
        MenuItem menuItemPopupEditPlaylist = popup.getMenu().findItem(R.id.action_edit_playlist);
        MenuItem menuItemPopupAddToQueue = popup.getMenu().findItem(R.id.popup_add_to_queue);
        menuItemPopupDelete.setVisible(false);
        menuItemPopupEditPlaylist.setVisible(false);
        menuItemPopupAddToQueue.setVisible(false);

        if (menuItems.equals(DetailMenuItems.SONGS)) {
            popup.getMenu().findItem(R.id.popup_ringtone).setVisible(true);
            popup.getMenu().findItem(R.id.popup_play_next).setVisible(true);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.popup_delete:
                        return true;
                    case R.id.popup_add_to_queue:
                        return true;
                    case R.id.popup_ringtone:
                        // Only reachable on the SONGS tab, where the menu item is shown, so data
                        // is a Song here.
                        AppUtils.setAsRingtone((Song) data, activity);
                        return true;
                    case R.id.popup_play_next:
                        // Reads the row index from the anchor's tag, which indexes songList in the
                        // same order as dataList.
                        int currentSongPosition = Player.musicService.getCurrentSongPosition();
                        // With position 0 and a stopped service, the chosen file plays directly
                        // instead of being queued.
                        if (currentSongPosition == 0 && Player.musicService.serviceState == MusicService.PlayerState.Stopped) {
                            Player.musicService.playSong(songList.get((Integer) v.getTag(R.integer.key_holder_position)).getFilePath());
                        } else {
                            // Otherwise the song is inserted right after the current one: current
                            // index 2 puts it at index 3, then duplicates are removed and the
                            // service copy is refreshed.
                            Player.nowPlayingList.add(currentSongPosition + 1,
                                    songList.get((Integer) v.getTag(R.integer.key_holder_position)));
                            Player.removeDuplicateEntriesFromNowPlayingList();
                            Player.musicService.setCopyOfNowPlayingList();
                        }
                        return true;
                    case R.id.popup_add_to_playlist:
                        openAddToPlaylistDialog(data);
                        return true;
                    case R.id.popup_play:
                        // Builds the playlist adapter first, because the ALBUMS branch below calls
                        // adapter.setArrSongs and adapter is null until initData runs.
                        initData();
                        String albArtName = v.getTag(R.integer.key_holder_song).toString();
                        DetailMenuItems tabType = (DetailMenuItems) v.getTag(R.integer.key_holder_tab_type);
                        int position = (Integer) v.getTag(R.integer.key_holder_position);

                        if (tabType.equals(DetailMenuItems.ALBUMS)) {
                            // Playing an album replaces the now-playing list with a copy of all of
                            // that album's songs and starts at its first song.
                            songsByAlbum = Player.songs.getSongsByAlbum(((AlbumInfo) data).albumName);
                            adapter.setArrSongs(songsByAlbum);
                            Player.nowPlayingList = new ArrayList<>(songsByAlbum);
                            Player.musicService.currentSongPosition = 0;
                            Player.musicService.setCopyOfNowPlayingList();
                            Player.musicService.playSong();
                        } else if (tabType.equals(DetailMenuItems.SONGS)) {
                            Player.nowPlayingList = new ArrayList<>(songList);
                            Player.musicService.currentSongPosition = position;
                            Player.musicService.setCopyOfNowPlayingList();
                            Player.musicService.playSong();
                        }
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Shows a non-cancelable dialog listing the playlists from initData; tapping a playlist is
     * handled inside PlayListAdapter with the song or album songs set here, and the create button
     * opens openCreatePlaylistDialog for the same target.
     */
    private void openAddToPlaylistDialog(final Object target) {
        initData();
        LayoutInflater li = LayoutInflater.from(activity);
        final View promptView = li.inflate(R.layout.dialog_add_to_playlist, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(activity.getResources().getString(R.string.lbl_add_to_playlist));
        alert.setView(promptView);

        ObservableRecyclerView recyclerViewPlaylist = (ObservableRecyclerView) promptView.findViewById(
                R.id.recyclerViewPlaylist);
        recyclerViewPlaylist.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewPlaylist.setLayoutManager(llm);

        // The Song-or-album choice reads the row the popup was opened for. For an album,
        // songsByAlbum is filled here and is what openCreatePlaylistDialog later iterates.
        if (target instanceof Song) {
            adapter.setSong((Song) target);
        } else {
            songsByAlbum = Player.songs.getSongsByAlbum(((AlbumInfo) target).albumName);
            adapter.setArrSongs(songsByAlbum);
        }
        // PlayListAdapter calls this to dismiss the dialog once it has handled a playlist tap.
        adapter.setDialogCloseListener(new OnDialogCloseListener() {
            @Override
            public void closeDialog(boolean isClose) {
                alertAddToPlaylistDialog.dismiss();
            }
        });
        recyclerViewPlaylist.setAdapter(adapter);

        alert.setPositiveButton(activity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(
                Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                openCreatePlaylistDialog(false, target);
            }
        });
        alert.setNegativeButton(activity.getResources().getString(R.string.lbl_cancel).toUpperCase(
                Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alertAddToPlaylistDialog.dismiss();
            }
        });
        // The shown dialog is stored so both the cancel button and the close callback can dismiss
        // it.
        alertAddToPlaylistDialog = alert.show();
    }

    /**
     * Asks for a new playlist's name and description; isError true re-shows the dialog with a
     * name-required error on the name field.
     */
    private void openCreatePlaylistDialog(boolean isError, final Object data) {
        LayoutInflater li = LayoutInflater.from(activity);
        final View promptView = li.inflate(R.layout.dialog_new_playlist, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(activity.getResources().getString(R.string.lbl_new_playlist));
        alert.setView(promptView);

        final EditText edtPlaylistName = (EditText) promptView.findViewById(R.id.edtPlaylistName);
        if (isError) {
            edtPlaylistName.setError(activity.getResources().getString(R.string.lbl_name_required));
        }
        final EditText edtPlaylistDescription = (EditText) promptView.findViewById(R.id.
                edtPlaylistDescription);
        edtPlaylistName.requestFocus();

        alert.setPositiveButton(activity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(
                Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newPlaylistName = edtPlaylistName.getText().toString();
                String newPlaylistDesc = edtPlaylistDescription.getText().toString();

                // A blank name, such as three spaces, reopens this dialog with the error instead
                // of saving.
                if (!newPlaylistName.trim().isEmpty()) {
                    boolean isPlaylistExists = false;
                    // Names are compared ignoring case with every entry in playlist, including the
                    // two built-in lists, so a name differing only in case counts as existing.
                    for (Playlist existingPlaylist : playlist) {
                        if (existingPlaylist.getName().equalsIgnoreCase(newPlaylistName)) {
                            isPlaylistExists = true;
                            break;
                        }
                    }

                    if (!isPlaylistExists) {
                        if (newPlaylistName != null && newPlaylistName.trim().length() > 0) {
                            boolean isPlaylistUpdatedLocal = false;
                            if (!(data instanceof Song)) {
                                // For an album, each song not yet in the playlist is saved; the
                                // result of the last save is kept in
                                // Cms_MainActivity.mIsPlaylistUpdated.
                                for (Song s : songsByAlbum) {
                                    if (Cms_MainActivity.mDataBase != null && !Cms_MainActivity.mDataBase.
                                            isInPlaylist(newPlaylistName, s.getId())) {
                                        Cms_MainActivity.mIsPlaylistUpdated = Cms_MainActivity.mDataBase.
                                                setPlaylist(newPlaylistName, newPlaylistDesc, s.getId());
                                        // The local flag records whether any save succeeded: of
                                        // three songs with one already present, two saves run and
                                        // either success shows the added toast.
                                        if (!isPlaylistUpdatedLocal && Cms_MainActivity.mIsPlaylistUpdated) {
                                            isPlaylistUpdatedLocal = true;
                                        }
                                    }
                                }
                                // After a successful add, initData reloads the playlists so a
                                // later duplicate check sees the new one.
                                if (isPlaylistUpdatedLocal) {
                                    Toast.makeText(activity, "" + activity.getResources().getString(
                                            R.string.lbl_songs_added_to_playlist), Toast.LENGTH_SHORT).show();
                                    initData();
                                } else {
                                    Toast.makeText(activity, "" + activity.getResources().getString(
                                            R.string.lbl_songs_already_added_to_playlist), Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            } else if (Cms_MainActivity.mDataBase != null && !Cms_MainActivity.mDataBase.
                                    isInPlaylist(newPlaylistName, ((Song) data).getId())) {
                                // A single song is saved only when it is not already in that
                                // playlist, and then playlists are reloaded; if it is already
                                // there, no toast is shown.
                                Cms_MainActivity.mIsPlaylistUpdated = Cms_MainActivity.mDataBase.setPlaylist(
                                        newPlaylistName, newPlaylistDesc, ((Song) data).getId());
                                initData();
                                dialog.dismiss();
                            }
                        }
                    } else {
                        Toast.makeText(activity, "" + activity.getResources().getString(
                                R.string.lbl_plst_exists), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // empty or blank name: reopen the dialog with an error shown
                    openCreatePlaylistDialog(true, data);
                }
            }
        });
        alert.setNegativeButton(activity.getResources().getString(R.string.lbl_cancel).toUpperCase(
                Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
    }

    /**
     * Rebuilds playlist from the database, puts the last-added and recently-played lists first,
     * and wraps it in a new PlayListAdapter; needs Cms_MainActivity.mDataBase to be non-null.
     */
    private void initData() {
        playlist = Cms_MainActivity.mDataBase.getAllPlaylist();
        lastAddedAndRecentPlayed();
        adapter = new PlayListAdapter(activity, playlist, true);
    }

    /**
     * Inserts at 0 then 1, shifting every fetched playlist down by two; running it twice on the
     * same list would add the pair again.
     */
    public void lastAddedAndRecentPlayed() {
        playlist.add(0, Cms_MainActivity.mDataBase.getLastAddedSongsPlaylist());
        playlist.add(1, Cms_MainActivity.mDataBase.getRecentlyPlayedSongsPlaylist());
    }

    /**
     * Clears both images on item rows so a reused card does not show the previous row's artwork
     * while new images load.
     */
    @Override
    public void onViewRecycled(ContactViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.holderId == TYPE_ITEM) {
            holder.imgProfilePic.setImageDrawable(null);
            holder.imgMoreOverflow.setImageDrawable(null);
        }
    }

    /**
     * Clears and drops the lists, views and playlist adapter; songList is emptied too, so no bind,
     * click or dialog of this adapter may run after this call.
     */
    public void destroyAdapter() {
        gdListFragment = null;
        if (albumList != null)
            albumList.clear();
        albumList = null;
        if (songList != null)
            songList.clear();
        songList = null;
        if (dataList != null)
            dataList.clear();
        dataList = null;
        mHeaderPicture = null;
        menuItems = null;
        genres = null;
        if (songsByAlbum != null)
            songsByAlbum.clear();
        songsByAlbum = null;
        if (playlist != null)
            playlist.clear();
        playlist = null;
        if (adapter != null)
            adapter.destroyAdapter();
        adapter = null;
        activity = null;
    }
}
