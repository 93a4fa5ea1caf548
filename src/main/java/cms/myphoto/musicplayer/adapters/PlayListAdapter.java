/*
 * Shows playlists as RecyclerView cards, each with up to four artwork tiles taken from its songs
 * and a localized title and song count. When the adapter is in dialog mode and the caller has set
 * a song (setSong) or a batch (setArrSongs) before binding, tapping a row saves that song or batch
 * into the playlist through Cms_MainActivity.mDataBase. The list is then rebuilt from the
 * database, with the two built-in playlists put back at positions 0 and 1, and the dialog listener
 * is told to close. Otherwise a tap opens PlaylistDetailActivity. The overflow menu edits or
 * deletes a playlist, always writing to the database before changing the in-memory list.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.Cms_MainActivity;
import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.datamodel.Playlist;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.fragment.PlayListListFragment;
import cms.myphoto.musicplayer.indexablerecyclerview.BubbleTextGetter;
import cms.myphoto.musicplayer.listener.OnDialogCloseListener;
import cms.myphoto.musicplayer.listener.OnViewChangeListener;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.playlist.PlaylistDetailActivity;
import cms.myphoto.musicplayer.util.AppUtils;
import cms.myphoto.musicplayer.util.ImageCallBack;
import cms.myphoto.musicplayer.util.ImageLoader;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.ContactViewHolder> implements BubbleTextGetter {

    /**
     * Used only to log the position of rows whose overflow button is hidden.
     */
    private static final String TAG=PlayListAdapter.class.getSimpleName();
    /**
     * Backing list, read by position at bind and click time. A dialog-mode add replaces it with a
     * list rebuilt from the database, and destroyAdapter clears it and sets it to null.
     */
    ArrayList<Playlist> playlist;
    /**
     * Used only to get the host activity in the constructors; destroyAdapter sets it to null.
     */
    Fragment fragment;
    OnViewChangeListener viewChangeListener;
    /**
     * Batch of songs to add in dialog mode. It is consulted only when the song field is null.
     */
    private ArrayList<Song> arrSongs=null;
    /**
     * Called with true after a dialog-mode add, just before the list is refreshed.
     */
    private OnDialogCloseListener dialogCloseListener=null;

    /**
     * Number of artwork tiles filled for the row being bound. It is a field shared by every bind,
     * so onBindViewHolder resets it each time.
     */
    int imgCount=0;

    /**
     * When true, rows other than the two built-ins add songs to the tapped playlist instead of
     * opening it.
     */
    boolean isDialog=false;
    /**
     * Context for inflation, resources, toasts and intents. The view holder casts it to
     * AbstractActivity to read the theme color, so the host must be one.
     */
    Activity localActivity=null;

    /**
     * Single song to add in dialog mode. It takes precedence over arrSongs when both are set.
     */
    private Song song=null;

    public PlayListAdapter(Activity activity, ArrayList<Playlist> playlist, boolean isDialog) {
        this.localActivity=activity;
        this.playlist = playlist;
        this.isDialog=isDialog;
    }

    /**
     * fragment.getActivity() is read here, so the fragment must already be attached when the
     * adapter is built.
     */
    public PlayListAdapter(ArrayList<Playlist> playlist, Fragment fragment, boolean isDialog) {
        this.fragment = fragment;
        this.playlist = playlist;
        this.isDialog=isDialog;
        this.localActivity=this.fragment.getActivity();
    }


    /**
     * This constructor leaves isDialog false, so rows open the playlist detail screen on click.
     */
    public PlayListAdapter(ArrayList<Playlist> playlist, PlayListListFragment playListFragment, OnViewChangeListener viewChangeListener) {
        this.fragment = playListFragment;
        this.viewChangeListener=viewChangeListener;
        this.playlist = playlist;
        this.localActivity=this.fragment.getActivity();
    }


    @Override
    public int getItemCount() {
        return playlist.size();
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {
        final Playlist pl = playlist.get(position);
        // Holders are recycled, so every image, the overflow button and the row's click are reset
        // before this row's artwork is loaded. A tile keeps either a video's id, which is dropped so
        // that its late thumbnail is not shown, or Glide's request, which Glide clears.
        holder.imgProfilePic.setImageDrawable(AppUtils.getDrawableResource(R.drawable.ic_music_note_grey));
        for (ImageView tile : new ImageView[]{holder.imgView1, holder.imgView2, holder.imgView3, holder.imgView4}) {
            if (tile.getTag() instanceof Long) tile.setTag(null);
            else Glide.clear(tile);
        }
        holder.imgView1.setImageDrawable(null);
        holder.imgView2.setImageDrawable(null);
        holder.imgView3.setImageDrawable(null);
        holder.imgView4.setImageDrawable(null);
        holder.imgView11.setImageDrawable(AppUtils.getDrawableResource(R.drawable.ic_music_note_grey));
        holder.imgView22.setImageDrawable(AppUtils.getDrawableResource(R.drawable.ic_music_note_grey));
        holder.imgView33.setImageDrawable(AppUtils.getDrawableResource(R.drawable.ic_music_note_grey));
        holder.imgView44.setImageDrawable(AppUtils.getDrawableResource(R.drawable.ic_music_note_grey));
        holder.imgMoreOverflow.setVisibility(View.VISIBLE);
        holder.container.setOnClickListener(null);
        // Without this reset, the count left over from the previously bound row would carry over.
        // After a row that filled four tiles, the next row would hit the break at once and show no
        // artwork.
        imgCount=0;

        // Strings of the art URIs actually placed in tiles, in tile order, so it holds at most
        // four entries. A fresh list per bind matters because the detail-screen click listener
        // captures it.
        ArrayList<String> artUriList=new ArrayList<>();

        // Fill up to four artwork tiles from the playlist's songs
		for(long songId : pl.getSongIds()){
			Song song=Player.songs.getSongById(songId);
            holder.imgProfilePic.setTag(null);
			if(song==null) continue;


			if(song.getAlbumArtUri()!=null){
                final long id=song.getId();
                // Checked before any tile is assigned, so the fifth song with artwork ends the
                // loop instead of overwriting a tile.
                if(imgCount==4)
					break;
				if(imgCount==0){
                    // Video artwork comes from ImageLoader rather than Glide. The tile is tagged
                    // with the id before the load starts, so TagMatchingImageCallBack can ignore a
                    // bitmap that arrives after the tile was rebound.
                    if(song.getMediaType()=="VIDEO"){
                        holder.imgView1.setTag(id);
                        loadVideoArtWork(id,holder.imgView1);
                    }
                    else
                        Glide.with(MusicPlayerApplication.getContext())
                                .load(song.getAlbumArtUri())
                                .into(holder.imgView1);

				}else if(imgCount==1){
                    if(song.getMediaType()=="VIDEO"){
                        holder.imgView2.setTag(id);
                        loadVideoArtWork(id,holder.imgView2);
                    }
                    else {
                        Glide.with(MusicPlayerApplication.getContext())
                                .load(song.getAlbumArtUri())
                                .into(holder.imgView2);
                    }
				}
				else if(imgCount==2){
                    if(song.getMediaType()=="VIDEO"){
                        holder.imgView3.setTag(id);
                        loadVideoArtWork(id,holder.imgView3);
                    }
                        else
                        Glide.with(MusicPlayerApplication.getContext())
                                .load(song.getAlbumArtUri())
                                .into(holder.imgView3);
				}
				else if(imgCount==3){
                    if(song.getMediaType()=="VIDEO"){
                        holder.imgView4.setTag(id);
                        loadVideoArtWork(id,holder.imgView4);
                    }
                    else
                        Glide.with(MusicPlayerApplication.getContext())
                                .load(song.getAlbumArtUri())
                                .into(holder.imgView4);
				}
                // Added only for songs that filled a tile, so the list length always equals
                // imgCount after the loop.
                artUriList.add(song.getAlbumArtUri().toString());
                imgCount++;
			}




        }

		holder.txtSongTile.setText(pl.getName());

        // The two built-in playlists are stored under fixed names and shown with localized labels
        // instead.
        if(pl.getName().equals("LastAddedSongs")){
            holder.txtSongTile.setText(localActivity.getResources().getString(R.string.lbl_last_added_songs));
        }else if(pl.getName().equals("RecentlyPlayedSong")){
            holder.txtSongTile.setText(localActivity.getResources().getString(R.string.lbl_last_played_songs));
        }

        // Exactly one song uses the singular label; every other count, including 0, uses the
        // plural, for example "0 songs" or "3 songs".
        holder.txtSongDescription.setText(playlist.get(position).getSongIds().size() + " "
                + ((playlist.get(position).getSongIds().size() == 1) ? localActivity.getResources().getString(R.string.lbl_song) : localActivity.getResources().getString(R.string.lbl_song_s)));

		// The playlist id is kept on the row container as its tag.
		holder.container.setTag(pl.getID());

        // Positions 0 and 1 hold the built-in last-added and recently-played playlists
        if(isDialog && song!=null) {
                if (position != 0 && position != 1)
                    holder.container.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // The playlist is looked up at tap time, from whatever list the
                            // adapter holds then, using the position captured at bind time.
                            Playlist pl = playlist.get(position);


                            // The song is added only when the database exists and the song is not
                            // already in the playlist; every other case shows the already-added
                            // toast.
                            if(Cms_MainActivity.mDataBase!=null && !Cms_MainActivity.mDataBase.isInPlaylist(pl.getName(),song.getId())){

                                    // setPlaylist is keyed by playlist name and description, and
                                    // its result is stored in the static flag on Cms_MainActivity.
                                    Cms_MainActivity.mIsPlaylistUpdated=Cms_MainActivity.mDataBase.setPlaylist(pl.getName(), pl.getDescription(), song.getId());
                                    if(Cms_MainActivity.mIsPlaylistUpdated){
                                        Toast.makeText(localActivity, "" + localActivity.getResources().getString(R.string.lbl_song_added_to_playlist), Toast.LENGTH_SHORT).show();
                                    }
                                    // The list is rebuilt from the database, then the last-added
                                    // and recently-played playlists are inserted at 0 and 1, in
                                    // that order. This keeps those positions meaning what
                                    // onBindViewHolder and the popup assume.
                                    playlist=Cms_MainActivity.mDataBase.getAllPlaylist();
                                    playlist.add(0,Cms_MainActivity.mDataBase.getLastAddedSongsPlaylist());
                                    playlist.add(1,Cms_MainActivity.mDataBase.getRecentlyPlayedSongsPlaylist());
                                    // The dialog is asked to close before the rows are rebound
                                    // from the rebuilt list.
                                    if(dialogCloseListener!=null){
                                        dialogCloseListener.closeDialog(true);
                                    }
                                    notifyDataSetChanged();
                            }else{
                                    Toast.makeText(localActivity, "" + localActivity.getResources().getString(R.string.lbl_song_already_added_to_playlist), Toast.LENGTH_SHORT).show();

                            }


                        }
                    });
        }else if(isDialog && arrSongs!=null) {
                if (position != 0 && position != 1)
                    holder.container.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Playlist pl = playlist.get(position);
                            // Becomes true once at least one song of the batch is newly stored.
                            // With three songs where two are already in the playlist and the third
                            // is stored, it ends true and the added toast shows; if all three are
                            // already there, it stays false and the already-added toast shows.
                            boolean isPlaylistUpdated=false;



                            // Each song is checked on its own, so songs already in the playlist
                            // are skipped while the rest are still added.
                            for(Song songToAdd : arrSongs) {
                                if (Cms_MainActivity.mDataBase != null) {
                                    if (!Cms_MainActivity.mDataBase.isInPlaylist(pl.getName(), songToAdd.getId())) {
                                        Cms_MainActivity.mIsPlaylistUpdated = Cms_MainActivity.mDataBase.setPlaylist(pl.getName(), pl.getDescription(), songToAdd.getId());
                                        if (!isPlaylistUpdated && Cms_MainActivity.mIsPlaylistUpdated) {
                                            isPlaylistUpdated = true;
                                        }
                                    }
                                }
                            }
                            // The rebuild, dialog close and refresh run after the loop even when
                            // no song was added.
                            playlist=Cms_MainActivity.mDataBase.getAllPlaylist();
                            playlist.add(0,Cms_MainActivity.mDataBase.getLastAddedSongsPlaylist());
                            playlist.add(1,Cms_MainActivity.mDataBase.getRecentlyPlayedSongsPlaylist());
                            if(dialogCloseListener!=null){
                                dialogCloseListener.closeDialog(true);
                            }
                            notifyDataSetChanged();
                            if(isPlaylistUpdated)
                                Toast.makeText(localActivity, "" + localActivity.getResources().getString(R.string.lbl_songs_added_to_playlist), Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(localActivity, "" + localActivity.getResources().getString(R.string.lbl_songs_already_added_to_playlist), Toast.LENGTH_SHORT).show();


                        }
                    });
        }else{
            // Used outside dialog mode, and in dialog mode when neither a song nor a batch is set.
            // Here positions 0 and 1 also open the detail screen.
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Playlist pl = playlist.get(position);

                    Intent intent = new Intent(localActivity, PlaylistDetailActivity.class);
                    // The detail screen receives the playlist under "data" and the tile art URIs
                    // under "imgList".
                    intent.putExtra("data", pl);
                    intent.putStringArrayListExtra("imgList",artUriList);


                    localActivity.startActivity(intent);


                }
            });
        }

        if(position==0 || position==1){
            Log.i(TAG,""+position);
            holder.imgMoreOverflow.setVisibility(View.INVISIBLE);
        }


		// The listener captures this bind's position, which the edit and delete dialogs use as an
		// index into the list.
		holder.imgMoreOverflow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				customPopupMenu(holder.imgMoreOverflow, position);
			}
		});





    }

    /**
     * Hands the load to the shared ImageLoader. The callback compares the finished id with the
     * tile's tag, which the caller sets to the same id beforehand.
     */
    private void loadVideoArtWork(final long id, final ImageView imgViewInto){
        ImageLoader.INSTANCE.displayBitmap(id, imgViewInto, new TagMatchingImageCallBack());

    }

    @Override
    public PlayListAdapter.ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The layout is inflated against the parent for its layout params, but not attached,
        // because RecyclerView attaches it itself.
        View itemView = LayoutInflater.
                from(localActivity).
                inflate(R.layout.card_layout, viewGroup, false);

        // getItemViewType is not overridden, so viewType is always 0 here.
        return new ContactViewHolder(itemView,viewType);
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Takes the name's first character only when the name is longer than one character. "Rock"
        // gives "R", while "A" or an empty name gives "".
        return playlist.get(pos).getName().length() > 1 ? Character.toString(playlist.get(pos).getName().charAt(0)) : "";
    }

    private void customPopupMenu(View v, final int index){
		// The wrapper applies R.style.PopupMenu to the popup without changing the activity's
		// theme.
		PopupMenu popup = new PopupMenu(new ContextThemeWrapper(localActivity,R.style.PopupMenu), v);
		popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
		final MenuItem menuItemPopupPlay = popup.getMenu().findItem(R.id.popup_play);
		final MenuItem menuItemPopupAddToPlaylist = popup.getMenu().findItem(R.id.popup_add_to_playlist);
		final MenuItem menuItemPopupAddToQueue = popup.getMenu().findItem(R.id.popup_add_to_queue);

        // Play, add-to-playlist and add-to-queue are hidden, leaving items such as edit and delete
        // reachable.
        menuItemPopupPlay.setVisible(false);
        menuItemPopupAddToPlaylist.setVisible(false);
        menuItemPopupAddToQueue.setVisible(false);

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The hidden items' cases only consume the click. Ids not listed return false so
				// the popup can handle them elsewhere.
				switch (item.getItemId()) {
					case R.id.popup_play:
						break;
					case R.id.popup_add_to_playlist:
						break;
					case R.id.popup_add_to_queue:
						break;

					case R.id.action_edit_playlist:
						openEditPlaylistDialog(false,index);
						break;

					case R.id.popup_delete:
						showDeletePlaylistDialogView(index);
						break;

					default:
						return false;
				}
				return true;
			}
		});
		popup.show();
	}

    public Song getSong() {
        return song;
    }

    /**
     * Must be set before rows are bound, because the click mode is chosen during binding.
     */
    public void setSong(Song song) {
        this.song = song;
    }

    public OnDialogCloseListener getDialogCloseListener() {
        return dialogCloseListener;
    }

    public void setDialogCloseListener(OnDialogCloseListener dialogCloseListener) {
        this.dialogCloseListener = dialogCloseListener;
    }

    /**
     * Renames the Playlist object at index in place and rebinds every row. It does not touch the
     * database; openEditPlaylistDialog updates the database first and calls this only on success.
     */
    public void updatePlaylist(String newPlaylistName, String newPlaylistDesc, int index){
        Playlist playlistUpdate = playlist.get(index);
        playlistUpdate.setName(newPlaylistName);
        playlistUpdate.setDescription(newPlaylistDesc);
        playlist.set(index, playlistUpdate);
        notifyDataSetChanged();

    }

    /**
     * isError reopens the same dialog with a required-name error on the name field. The fields are
     * prefilled again from the playlist, so text typed before the error is not kept.
     */
    private void openEditPlaylistDialog(boolean isError, final int index) {
        View promptView = LayoutInflater.from(localActivity).inflate(R.layout.dialog_new_playlist, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(localActivity, R.style.AppCompatAlertDialogStyle);
        // Back presses and outside touches cannot dismiss the dialog; only its two buttons close
        // it.
        alert.setCancelable(false);
        alert.setTitle(localActivity.getResources().getString(R.string.lbl_new_playlist));
        alert.setView(promptView);
        final EditText edtPlaylistName = (EditText) promptView.findViewById(R.id.edtPlaylistName);
        if(isError){
            edtPlaylistName.setError(localActivity.getResources().getString(R.string.lbl_name_required));
        }
        final EditText edtPlaylistDescription = (EditText) promptView.findViewById(R.id.edtPlaylistDescription);
        edtPlaylistName.requestFocus();

        // Captured before editing so that its old name can be used as the database key when
        // renaming.
        final Playlist playlistLocal = playlist.get(index);
        edtPlaylistName.setText(playlistLocal.getName());
        if (playlistLocal.getDescription() != null) {
            edtPlaylistDescription.setText(playlistLocal.getDescription());
        }else{
            edtPlaylistDescription.setText("");
        }

        // AlertDialog closes itself after any button press, so this handler only decides what to
        // save. A whitespace-only name such as "   " passes the isEmpty check but fails the trim
        // check, so the dialog closes with nothing changed.
        alert.setPositiveButton(localActivity.getResources().getString(R.string.lbl_edit_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newPlaylistName = edtPlaylistName.getText().toString();
                String newPlaylistDesc = edtPlaylistDescription.getText().toString();
                // An empty name opens a fresh dialog for the same index, flagged with the error.
                if (newPlaylistName.isEmpty()) {
                    openEditPlaylistDialog(true,index);
                } else {
                    if (newPlaylistName != null && newPlaylistName.trim().length() > 0) {
                        if(Cms_MainActivity.mDataBase!=null){
                            // The database row is found by the playlist's old name and given the
                            // new name and description.
                            Cms_MainActivity.mIsPlaylistUpdated=Cms_MainActivity.mDataBase.updatePlaylistNameDescription(playlistLocal.getName(), newPlaylistName, newPlaylistDesc);
                            // The in-memory list is renamed only when the database was.
                            if (Cms_MainActivity.mIsPlaylistUpdated)
                                updatePlaylist(newPlaylistName, newPlaylistDesc, index);
                            dialog.dismiss();
                        }
                    }
                }
            }
        });


        // The dialog closes by default on this button, so the listener needs no body.
        alert.setNegativeButton(localActivity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new NoOpClickListener());
        alert.show();
    }

    public ArrayList<Song> getArrSongs() {
        return arrSongs;
    }

    /**
     * Used only when the song field is null at bind time.
     */
    public void setArrSongs(ArrayList<Song> arrSongs) {
        this.arrSongs = arrSongs;
    }

    /**
     * Deletes the playlist at index after confirmation. The database is keyed by the playlist's
     * name, and the row is removed from the list only if the database delete succeeded.
     */
    private void showDeletePlaylistDialogView(final int index) {
        View promptView = LayoutInflater.from(localActivity).inflate(R.layout.delete_dialog_playlist, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(localActivity, R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(localActivity.getResources().getString(R.string.lbl_delete_playlist));
        alert.setView(promptView);


        alert.setPositiveButton(localActivity.getResources().getString(R.string.lbl_delete_text).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Cms_MainActivity.mIsPlaylistUpdated=Cms_MainActivity.mDataBase.deletePlaylist(playlist.get(index).getName());
                if (Cms_MainActivity.mIsPlaylistUpdated) {
                    playlist.remove(index);

                }
                dialog.dismiss();
                // A full refresh rebinds every row. This matters because every bound listener
                // captured its position, and those positions shift after a removal.
                notifyDataSetChanged();

            }
        });



        alert.setNegativeButton(localActivity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        alert.show();
    }

    /**
     * Clearing empties the list object the adapter holds. Until a dialog add replaces it, that
     * object is the list the caller passed in. Each null assignment runs whether or not its if
     * matched.
     */
    public void destroyAdapter(){
        fragment=null;
        if(playlist!=null)playlist.clear();playlist=null;
        if(arrSongs!=null)arrSongs.clear();arrSongs=null;

    }

    /**
     * AlertDialog dismisses itself on button presses, so an empty handler is enough for cancel.
     */
    class NoOpClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int whichButton) {
            /* User clicked Cancel */
        }
    }

    /**
     * Applies a finished video thumbnail only if the tile's tag still equals the loaded id. If
     * tile 1 was tagged 42 and then rebound to a video with id 77, the late bitmap for 42 is
     * dropped. A tag reset to null during binding also drops it.
     */
    private class TagMatchingImageCallBack implements ImageCallBack {


        @Override
        public void imageDownloadingFinished(final Long id, final Bitmap image, final ImageView imageView) {
            if (id.equals(((Long) imageView.getTag()))) {
                imageView.setImageBitmap(image);
            }
        }
    }

    /**
     * Looks up the card's views once per holder. It hides the single picture in favor of the
     * four-tile grid and colors the row's pressed and selected states. As an inner class, it reads
     * localActivity from the adapter.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {

        protected FrameLayout container;
        protected TextView txtSongTile, txtSongDescription;
        protected ImageView imgProfilePic;
        protected RelativeLayout rlImageContainer;
        protected ImageView imgView1,imgView2,imgView3,imgView4;
        protected ImageView imgView11,imgView22,imgView33,imgView44;
        protected ImageView imgMoreOverflow;

        public ContactViewHolder(View v, int viewType) {
            super(v);

            container=(FrameLayout) v.findViewById(R.id.item_layout_container);
            // Must run after the container lookup, because it reads and replaces the container's
            // background.
            applyThemeChangedToListSelector();

            txtSongTile = (TextView) v.findViewById(R.id.txtSongTile);
            txtSongDescription = (TextView) v.findViewById(R.id.txtSongDescription);
            imgProfilePic = (ImageView) v.findViewById(R.id.imgProfilePic);
                imgProfilePic.setVisibility(View.GONE);

            rlImageContainer = (RelativeLayout) v.findViewById(R.id.rlImageContainer);
            rlImageContainer.setVisibility(View.VISIBLE);
            imgView1 = (ImageView) v.findViewById(R.id.imgView1);
            imgView2 = (ImageView) v.findViewById(R.id.imgView2);
            imgView3 = (ImageView) v.findViewById(R.id.imgView3);
            imgView4 = (ImageView) v.findViewById(R.id.imgView4);

            imgView11 = (ImageView) v.findViewById(R.id.imgView11);
            imgView22 = (ImageView) v.findViewById(R.id.imgView22);
            imgView33 = (ImageView) v.findViewById(R.id.imgView33);
            imgView44 = (ImageView) v.findViewById(R.id.imgView44);


            imgMoreOverflow = (ImageView) v.findViewById(R.id.imgMoreOverflow);


            }

        @SuppressLint("NewApi")
        private void applyThemeChangedToListSelector(){

            // From Lollipop on, the layout's background is cast to a StateListDrawable and
            // extended in place; on older versions a new drawable replaces it. A theme color of -1
            // falls back to R.color.default_theme_color.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StateListDrawable background = (StateListDrawable) container.getBackground();
                if(((AbstractActivity)localActivity).getPlayerApplication().getThemeColor() !=-1){
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed}, // pressed
                            new int[]{android.R.attr.state_selected}, // selected
                    };
                    // Pressed and selected get the same solid color.
                    background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(((AbstractActivity)localActivity).getPlayerApplication().getThemeColor()));
                    background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(((AbstractActivity)localActivity).getPlayerApplication().getThemeColor()));
                }else{
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed}, // pressed
                            new int[]{android.R.attr.state_selected}, // selected
                    };
                    background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(localActivity.getResources().getColor(R.color.default_theme_color)));
                    background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(localActivity.getResources().getColor(R.color.default_theme_color)));
                }
            } else {
                if(((AbstractActivity)localActivity).getPlayerApplication().getThemeColor() !=-1){
                    // Before Lollipop, the drawable holds only the pressed and selected states, so
                    // other states show no background.
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(((AbstractActivity)localActivity).getPlayerApplication().getThemeColor()));
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(((AbstractActivity)localActivity).getPlayerApplication().getThemeColor()));

                    setDrawableToFrameLayout(stateListDrawable);
                }else{

                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(localActivity.getResources().getColor(R.color.default_theme_color)));
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(localActivity.getResources().getColor(R.color.default_theme_color)));

                    setDrawableToFrameLayout(stateListDrawable);
                }

            }
        }

        private void setDrawableToFrameLayout(StateListDrawable stateListDrawable){
            // setBackground exists from Jelly Bean on; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                container.setBackground(stateListDrawable);
            } else {
                container.setBackgroundDrawable(stateListDrawable);
            }
        }
    }
}
