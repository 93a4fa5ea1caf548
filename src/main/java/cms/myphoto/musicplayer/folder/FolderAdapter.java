package cms.myphoto.musicplayer.folder;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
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

import cms.myphoto.musicplayer.Cms_MainActivity;
import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.adapters.PlayListAdapter;
import cms.myphoto.musicplayer.datamodel.Playlist;
import cms.myphoto.musicplayer.datamodel.Song;
import cms.myphoto.musicplayer.indexablerecyclerview.BubbleTextGetter;
import cms.myphoto.musicplayer.listener.OnDialogCloseListener;
import cms.myphoto.musicplayer.listener.OnViewChangeListener;
import cms.myphoto.musicplayer.notification.Player;
import cms.myphoto.musicplayer.observablescrollview.ObservableRecyclerView;
import cms.myphoto.musicplayer.service.MusicService;
import cms.myphoto.musicplayer.util.AppUtils;
import cms.myphoto.musicplayer.util.ImageCallBack;
import cms.myphoto.musicplayer.util.ImageLoader;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Lists the entries of one directory by name, relative to file. File rows play media and carry an
 * overflow menu. Folder rows open that folder in place.
 */
public class FolderAdapter extends
		RecyclerView.Adapter<FolderAdapter.ContactViewHolder> implements View.OnCreateContextMenuListener,BubbleTextGetter
{
    /**
     * The screen that shows the list: its resources and activity, and it follows the folder opened.
     */
    public interface Screen {
        Resources getResources();
        FragmentActivity getActivity();
        void setFile(File file);
        int getAudioFileCount(String dirPath);
    }

    List<String> folderList;
    private File file;
    private Screen screen;
    private OnViewChangeListener viewChangeListener;
    private ArrayList<Song> folderSongList;
    private TextView tvActionBarTitle;

    private PlayListAdapter adapter;
    private AlertDialog alertAddToPlaylistDialog = null;
    /**
     * Starts empty, so the first click in a named folder always builds the now-playing list.
     */
    private String lastPlayedFolder = "";

    private ArrayList<Playlist> playlist = new ArrayList<Playlist>();

    private Set<String> audioFileTypes;
    private Set<String> videoFileTypes;

    /**
     * Constructor class to perform list data
     * @param   screen   the screen that shows the list
     * @param   folderList  List<String>
     * @param   file    Folder File
     */
	public FolderAdapter(Screen screen, OnViewChangeListener viewChangeListener, List<String> folderList, File file, TextView tvActionBarTitle)
    {
        this.screen = screen;
        this.viewChangeListener = viewChangeListener;
        this.folderList = folderList;
		this.file = file;
        this.tvActionBarTitle = tvActionBarTitle;
        // These extension sets store the leading period, which is why extensions are prefixed with
        // "." before lookup.
        audioFileTypes = Player.songs.audioFileTypes;
        videoFileTypes = Player.songs.videoFileTypes;
	}

    @Override
    public int getItemCount() {
        return folderList.size();
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position)
    {
        File entryFile = new File(file, folderList.get(position));
        // A recycled view may still wait for another row's video thumbnail.
        holder.imgProfilePic.setTag(R.id.imgProfilePic, null);
        if (entryFile.isFile())
        {
            // Shown again below once this row's song is found, so a failed lookup leaves no menu of
            // the row this view showed before.
            holder.imgMoreOverflow.setVisibility(View.INVISIBLE);
            try
            {
                File parentFile = new File(entryFile.getParent());
                String fileExtension = AppUtils.getFileExtension(entryFile.getAbsolutePath());
                // Files with no extension get no artwork or overflow wiring, though the title
                // below is still set.
                if(!fileExtension.isEmpty())
                {
                    // For example "mp3" becomes ".mp3", the form held in the extension sets.
                    fileExtension = "." + fileExtension;

                    folderSongList = new ArrayList<Song>();
                    Song song = null;
                    if (audioFileTypes.contains(fileExtension))
                    {
                        // folderSongList is a field, replaced on every bind. The popup menu builds
                        // it again for its row's kind, for its play, play-next and edit-tag actions.
                        folderSongList = Player.songs.getSongByFilePath(parentFile.getAbsolutePath(), folderList);
                        // The row's own song: folder rows before it have no song in the list.
                        song = Player.songs.getSongByPath(entryFile.getAbsolutePath());

                        final Uri albumArtUri = song.getAlbumArtUri();

                        // The grey note is drawn first as a placeholder. The artwork is loaded
                        // into the separate profile image above it.
                        holder.imgPlaceHolder.setImageDrawable(screen.getResources().getDrawable(R.drawable.ic_music_note_grey));
                        if (song.getMediaType() == "AUDIO" && albumArtUri != null) {
                            // Glide
                            Glide.with(MusicPlayerApplication.getContext()).load(albumArtUri).into(holder.imgProfilePic);
                        }
                    }
                    else if (videoFileTypes.contains(fileExtension))
                    {
                        folderSongList = Player.songs.getVideoSongByFilePath(parentFile.getAbsolutePath(), folderList);
                        song = Player.songs.getSongByPath(entryFile.getAbsolutePath());

                        final Uri albumArtUri = song.getAlbumArtUri();
                        holder.imgPlaceHolder.setImageDrawable(screen.getResources().getDrawable(R.drawable.ic_music_note_grey));
                        if (song.getMediaType() == "VIDEO")
                        {
                            final long id = song.getId();
                            // The song id is stored as a keyed tag (the plain tag is Glide's) so the
                            // image callback can check that this view was not recycled for another
                            // row before the bitmap arrived.
                            holder.imgProfilePic.setTag(R.id.imgProfilePic, id);
                            ImageLoader.INSTANCE.displayBitmap(id, holder.imgProfilePic, new ImageCallBack() {
                                @Override
                                public void imageDownloadingFinished(Long id, Bitmap image, ImageView imageView) {
                                    // only set the bitmap if the view still shows the same item
                                    if(id.equals(imageView.getTag(R.id.imgProfilePic))) {
                                        imageView.setImageBitmap(image);
                                    }
                                }
                            });
                        }
                    }

                    holder.imgMoreOverflow.setVisibility(View.VISIBLE);
                    // The song and position are stored on the overflow view's tags, and the click
                    // listener reads them from there when it opens the popup.
                    holder.imgMoreOverflow.setTag(R.integer.key_holder_song, song);
                    holder.imgMoreOverflow.setTag(R.integer.key_holder_position, folderSongList.indexOf(song));
                    holder.imgMoreOverflow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customPopupMenu(holder.imgMoreOverflow, (Song) v.getTag(R.integer.key_holder_song), (int) v.getTag(R.integer.key_holder_position));
                        }
                    });
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Folder rows hide the overflow menu, clear the placeholder and show the folder icon.
            holder.imgMoreOverflow.setVisibility(View.INVISIBLE);
            holder.imgPlaceHolder.setImageDrawable(null);
            holder.imgProfilePic.setImageDrawable(screen.getResources().getDrawable(R.drawable.ic_folder_black_24dp));
        }

        holder.txtSongTile.setText(folderList.get(position).toString());
        holder.container.setTag(folderList.get(position).toString());
        holder.container.setTag(R.integer.key_holder_position, position);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // folderList can be empty after navigating into a folder with no listed entries, or
                // null after destroyAdapter.
                if (folderList != null && folderList.size() > 0) {
                    // The file name is resolved with the index captured at bind time.
                    File entryFile = new File(file, folderList.get(position));
                    if (entryFile.isFile()) {
                        try {
                            File parentFile = new File(entryFile.getParent());
                            // get its extension
                            String fileExtension = AppUtils.getFileExtension(entryFile.getAbsolutePath());

                            if(!fileExtension.isEmpty())
                            {
                                // add period(.) before extension as in foo.txt
                                // We maintain period(.) with file extension,
                                // because at some other places period is also used 
                                // with extension.
                                fileExtension = "." + fileExtension;
                                
                                if (audioFileTypes.contains(fileExtension)) 
                                {
                                        // The now-playing list is rebuilt only when the clicked
                                        // file's folder name differs from the last one played, or
                                        // the list lacks the file (a video beside songs).
                                        // Another file in the same folder just moves the position.
                                        // The comparison uses the folder name, not the full path,
                                        // and ignores case.
                                        if (lastPlayedFolder.equalsIgnoreCase(parentFile.getName()) == false || !Player.nowPlayingList.contains(Player.songs.getSongByPath(entryFile.getAbsolutePath()))) {
                                            lastPlayedFolder = parentFile.getName();
                                            Player.nowPlayingList = Player.songs.getSongByFilePath(parentFile.getAbsolutePath(), folderList);
                                        }

                                } 
                                else if (videoFileTypes.contains(fileExtension))
                                {
                                    if (lastPlayedFolder.equalsIgnoreCase(parentFile.getName()) == false || !Player.nowPlayingList.contains(Player.songs.getSongByPath(entryFile.getAbsolutePath()))) {
                                        lastPlayedFolder = parentFile.getName();
                                        Player.nowPlayingList = Player.songs.getVideoSongByFilePath(parentFile.getAbsolutePath(), folderList);
                                    }
                                }
                            }
                            // Playback always takes three steps in this order: set the position,
                            // refresh the copy of the now-playing list, then play. The Play menu
                            // entry follows the same order.
                            Player.musicService.currentSongPosition = Player.nowPlayingList.indexOf(Player.songs.getSongByPath(entryFile.getAbsolutePath()));
                            Player.musicService.setCopyOfNowPlayingList();
                            Player.musicService.playSong();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // Opening a folder advances the adapter's current directory in place.
                        // Later binds resolve names against this new path, so the title, the
                        // screen and the list are all updated to match.
                        file = new File(file, folderList.get(position));

                        Log.i("If ", "Temp file " + entryFile.getName());
                        tvActionBarTitle.setText(file.getAbsolutePath());
                        screen.setFile(file);

                        // listFiles returns null if the path is not a directory or cannot be read.
                        // The list is then left empty, and the rows are emptied with it.
                        File[] list = file.listFiles(new AudioFilter());
                        // folderList is the same list object the constructor received, so clearing and
                        // refilling it here also changes the caller's list.
                        folderList.clear();

                        if(list != null)
                        {
                            for (int i = 0; i < list.length; i++) {
                                String name = list[i].getName();
                                Log.i("For  ", "If Name  " + name);
                                int count = screen.getAudioFileCount(list[i].getAbsolutePath());
                                Log.i("Count : " + count, list[i].getAbsolutePath());
                                // Entries for which getAudioFileCount reports 0 are left out of
                                // the new listing.
                                if (count != 0)
                                    folderList.add(name);

                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }
    
    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // The view type is passed through but every row uses the same card layout.
        return new ContactViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout, viewGroup, false), viewType);
    }

    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
    {
        // All four items share v.getId() as their item id, so they can only be told apart by
        // title.
        menu.add(0, v.getId(), 0, screen.getResources().getString(R.string.context_play));
        menu.add(0, v.getId(), 0,screen.getResources().getString(R.string.lbl_add_to_playlist));
        menu.add(0, v.getId(), 0,screen.getResources().getString(R.string.context_queue));
        menu.add(0, v.getId(), 0,screen.getResources().getString(R.string.lbl_delete_text));
	}

    public File getFile()
    {
		return file;
	}

    public void setFile(File file)
    {
        this.file = file;
    }

	class ContactViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView txtSongTile, txtSongDescription;
        protected ImageView imgPlaceHolder, imgProfilePic, imgMoreOverflow;
        protected FrameLayout container;

        public ContactViewHolder(View v, int viewType) {
            super(v);
            container = (FrameLayout) v.findViewById(R.id.item_layout_container);
            txtSongTile = (TextView) v.findViewById(R.id.txtSongTile);
            txtSongDescription =  (TextView) v.findViewById(R.id.txtSongDescription);
            txtSongDescription.setVisibility(View.GONE);
            imgProfilePic = (ImageView) v.findViewById(R.id.imgProfilePic);
            // The icon is drawn at 60% of its laid-out size on both axes.
            imgProfilePic.setScaleX(0.6f);
            imgProfilePic.setScaleY(0.6f);
            imgMoreOverflow= (ImageView) v.findViewById(R.id.imgMoreOverflow);
            imgMoreOverflow.setVisibility(View.INVISIBLE);
            imgPlaceHolder = (ImageView) v.findViewById(R.id.imgPlaceHolder);

        }

        private void setDrawableToFrameLayout(StateListDrawable stateListDrawable){
            // setBackground exists from API 16 (JELLY_BEAN). Older versions need
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                container.setBackground(stateListDrawable);
            } else {
                container.setBackgroundDrawable(stateListDrawable);
            }
        }

    }

    @Override
    public String getTextToShowInBubble(int pos) {

        // Only the first character is shown, and only for names longer than one character, e.g.
        // "Rock" gives "R" and "A" gives "".
        return folderList.get(pos).length() > 1?Character.toString(folderList.get(pos).charAt(0)) : "";
    }

    /**
     * This function is used to display custom popup menu
     */
    private void customPopupMenu(View v, final Song song, final int position) {
        // The folder's songs or videos, as the song is, which the position tag indexes.
        folderSongList = "VIDEO".equals(song.getMediaType()) ? Player.songs.getVideoSongByFilePath(file.getAbsolutePath(), folderList) : Player.songs.getSongByFilePath(file.getAbsolutePath(), folderList);
        // The theme wrapper applies R.style.PopupMenu to the popup.
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(screen.getActivity(), R.style.PopupMenu),
                v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.song_list_popup_menu, popup.getMenu());

        popup.getMenu().findItem(R.id.popup_play_next).setVisible(true);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                boolean state = false;
                switch (item.getItemId()) {
                    case R.id.popup_play:
                        initData();
                        updateSongAdapterData();
                        Player.musicService.currentSongPosition = (int) v.getTag(R.integer.key_holder_position);
                        Player.musicService.setCopyOfNowPlayingList();
                        Player.musicService.playSong();

                        state = true;
                        break;
                    case R.id.popup_add_to_playlist:
                        // Here open add to playlist dialog and if user choose playlist then perform database operation
                        openAddToPlaylistDialog(song);
                        state = true;
                        break;
                    case R.id.popup_add_to_queue:
                        state = true;
                        break;
                    case R.id.popup_delete:
                        state = true;
                        break;
                    case R.id.popup_ringtone:
                        AppUtils.setAsRingtone(song, screen.getActivity());
                        state = true;
                        break;
                    case R.id.popup_play_next:
                        int currentPosition = Player.musicService.getCurrentSongPosition();
                            // With position 0 and a stopped service, the chosen file is played
                            // directly by path. Otherwise it is inserted right after the current
                            // song, e.g. current 3 goes to index 4, then duplicates are removed
                            // and the copy refreshed.
                            if (currentPosition == 0 && Player.musicService.serviceState == MusicService.PlayerState.Stopped)
                            {
                                Player.musicService.playSong(folderSongList.get((int) v.getTag(R.integer.key_holder_position)).getFilePath());
                            }
                            else
                            {
                                Player.nowPlayingList.add(currentPosition + 1, folderSongList.get((int) v.getTag(R.integer.key_holder_position)));
                                Player.removeDuplicateEntriesFromNowPlayingList();
                                Player.musicService.setCopyOfNowPlayingList();
                            }
                        state = true;
                        break;
                    case R.id.popup_edit_tag:
                        View promptView = LayoutInflater.from(screen.getActivity()).inflate(R.layout.song_edit_custom_dialog, null);

                        AlertDialog.Builder alert = new AlertDialog.Builder(screen.getActivity(), R.style.AppCompatAlertDialogStyle);

                        // The dialog can only be closed through its buttons.
                        alert.setCancelable(false);

                        alert.setTitle(screen.getActivity().getResources().getString(R.string.lbl_edit_tag));

                        alert.setView(promptView);

                        final EditText editSongTitle = (EditText) promptView.findViewById(R.id.editSongTitle);

                        editSongTitle.setText(song.getTitle());

                        final EditText editSongArtist = (EditText) promptView.findViewById(R.id.editSongArtist);

                        editSongArtist.setText(song.getArtist());

                        final EditText editSongAlbum= (EditText) promptView.findViewById(R.id.editSongAlbum);

                        editSongAlbum.setText(song.getAlbum());

                        alert.setPositiveButton(screen.getActivity().getResources().getString(R.string.lbl_ok).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The song's position indexes folderSongList; the queue holds the
                                // same Song objects. The song object itself is also updated and
                                // then written through updateSongMetadata.
                                folderSongList.get(position).setTitle(editSongTitle.getText().toString());
                                folderSongList.get(position).setArtist(editSongArtist.getText().toString());
                                folderSongList.get(position).setAlbum(editSongAlbum.getText().toString());

                                song.setTitle(editSongTitle.getText().toString());
                                song.setArtist(editSongArtist.getText().toString());
                                song.setAlbum(editSongAlbum.getText().toString());

                                Player.songs.updateSongMetadata(screen.getActivity(), song, "external");

                                dialog.dismiss();
                                notifyDataSetChanged();

                            }

                        });

                        alert.setNegativeButton(screen.getActivity().getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {

                            }

                        });
                        alert.show();
                        state = true;
                        break;
                    case R.id.popup_share:
                        showShareDialog(song.getTitle(), song.getArtist());
                        state = true;
                        break;
                    default:
                        break;
                }
                return state;
            }

        });

        popup.show();
    }

    private void showShareDialog(String strTitle, String strArtist){
        String shareText = "";
        // Artist names that are blank after trimming leave out the " by " part.
        if (strArtist.trim().isEmpty()) {
            shareText = "Now playing: \n\"" + strTitle + "\"";
        } else {
            shareText = "Now playing: \n\"" + strTitle + "\"" + " by " + strArtist;
        }

        android.content.Intent share = new android.content.Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        String shareBody = shareText + "\nDownload this app from " + screen.getActivity().getString(R.string.app_link);
        share.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        screen.getActivity().startActivity(android.content.Intent.createChooser(share, "Share to"));
    }

    /**
     * This function is used initialize initial data
     */
    private void initData() {
        // initialize all playlist array list object and sent to adapter class
        playlist = Cms_MainActivity.mDataBase.getAllPlaylist();

        // Two entries are inserted at the front: last-added at index 0 and recently-played at
        // index 1. Both take part in the duplicate-name check when a playlist is created.
        lastAddedAndRecentPlayed();
        adapter = new PlayListAdapter(screen.getActivity(), playlist, true);
    }

    /**
     * Each call inserts two more entries at the front, so it should run only on a freshly loaded
     * playlist list.
     */
    public void lastAddedAndRecentPlayed() {

        playlist.add(0, Cms_MainActivity.mDataBase.getLastAddedSongsPlaylist());

        playlist.add(1, Cms_MainActivity.mDataBase.getRecentlyPlayedSongsPlaylist());
    }

    /**
     * Sets the folder song list as the now playing list, or shows an error if there is none
     */
    private void updateSongAdapterData() {
        // folderSongList is null before any file row has been bound and after destroyAdapter. In
        // that case an error dialog is shown and the now-playing list is left unchanged.
        if (folderSongList != null)
            Player.nowPlayingList = folderSongList;
        else {
            AppUtils.showErrorDialogMaterial(screen.getActivity(), screen.getActivity().getString(R.string.lbl_general_error), screen.getActivity().getString(R.string.lbl_error));
        }
    }
    
  /**
    * This function is used to open a DialogBox where the user is given with
    * two or more options. If the user chooses create playlist option they can
    * be able to create a playlist If the user chooses any one of the playlist
    * then the corresponding song is added to that playlist
    *
    * @param song Selected song object from list
    */
    private void openAddToPlaylistDialog(final Song song) {
        // initialize the data
        initData();
        // inflate dialog_for playlist adapter with dialog box
        View promptView = LayoutInflater.from(screen.getActivity()).inflate(R.layout.dialog_add_to_playlist, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(screen.getActivity(), R.style.AppCompatAlertDialogStyle);

        alert.setCancelable(false);

        alert.setTitle(screen.getActivity().getResources().getString(R.string.lbl_add_to_playlist));

        alert.setView(promptView);
        ObservableRecyclerView recyclerViewPlaylist = (ObservableRecyclerView) promptView.findViewById(R.id.recyclerViewPlaylist);
        recyclerViewPlaylist.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(screen.getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewPlaylist.setLayoutManager(llm);

        // The adapter field must already exist here. initData above creates it.
        adapter.setSong(song);
        adapter.setDialogCloseListener(new OnDialogCloseListener()
        {
            @Override
            public void closeDialog(boolean isDialogNeedsToClose)
            {
                // close alertAddToPlaylistDialog
                alertAddToPlaylistDialog.dismiss();
            }
        });

        recyclerViewPlaylist.setAdapter(adapter); // set the Adapter to the RecyclerView

        alert.setPositiveButton(screen.getActivity().getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // open create playlist dialog
                openCreatePlaylistDialog(false, song);
            }

        });

        alert.setNegativeButton(screen.getActivity().getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // close alertAddToPlaylistDialog
                alertAddToPlaylistDialog.dismiss();
            }

        });
        // show the dialog box
        alertAddToPlaylistDialog = alert.show();
    }
    

    /**
     * This method is used to open a dialog for creating a new playlist
     *
     * @param showError boolean value for showing the name required error message
     * @param song      Selected song object
     */
    private void openCreatePlaylistDialog(boolean showError, final Song song) {

        // inflate dialog_new_playlist with dialog box
        View promptView = LayoutInflater.from(screen.getActivity()).inflate(R.layout.dialog_new_playlist, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(screen.getActivity(), R.style.AppCompatAlertDialogStyle);

        alert.setCancelable(false);

        alert.setTitle(screen.getActivity().getResources().getString(R.string.lbl_new_playlist));

        alert.setView(promptView);

        final EditText edtPlaylistName = (EditText) promptView.findViewById(R.id.edtPlaylistName);

        if (showError)
            // setting error for playlist name
            edtPlaylistName.setError(screen.getActivity().getResources().getString(R.string.lbl_name_required));

        final EditText edtPlaylistDescription = (EditText) promptView.findViewById(R.id.edtPlaylistDescription);

        edtPlaylistName.requestFocus();

        alert.setPositiveButton(screen.getActivity().getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                // Getting playlist name from edit text
                String newPlaylistName = edtPlaylistName.getText().toString();
                String newPlaylistDesc = edtPlaylistDescription.getText().toString();

                // An empty name shows a new dialog carrying the name-required error. The button
                // click has already closed the current one.
                if (!newPlaylistName.isEmpty()) {
                    // checking playlist name already exists or not
                    boolean isPlaylistExists = false;
                    for (Playlist existingPlaylist : playlist) {
                        // The check ignores case, e.g. "rock" matches an existing "Rock".
                        if (existingPlaylist.getName().equalsIgnoreCase(newPlaylistName)) {
                            isPlaylistExists = true;
                            break;
                        }
                    }
                    if (isPlaylistExists)
                        // show toast for playlist already exists error
                        Toast.makeText(screen.getActivity(), "" + screen.getActivity().getResources().getString(R.string.lbl_plst_exists), Toast.LENGTH_SHORT).show();
                    else {
                        // Checking playlist name and database object are not null
                        if (newPlaylistName != null && newPlaylistName.trim().length() > 0 && Cms_MainActivity.mDataBase != null) {
                            // Creation is skipped when the song is already in a playlist with that
                            // name.
                            if (!Cms_MainActivity.mDataBase.isInPlaylist(newPlaylistName, song.getId())) {
                                // if the playlist is not available then creating new playlist with the song
                                Cms_MainActivity.mIsPlaylistUpdated = Cms_MainActivity.mDataBase.setPlaylist(newPlaylistName, newPlaylistDesc, song.getId());
                                // The playlists are reloaded so a later duplicate check sees the
                                // new name.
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

        alert.setNegativeButton(screen.getActivity().getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

            }

        });
        // show the dialog
        alert.show();

    }

    /**
     * This clears the caller's list and drops every reference. getItemCount reads folderList, so call
     * this only once the adapter is no longer attached.
     */
    public void destroyAdapter() {
        if(folderList != null)
            folderList.clear();
        folderList = null;
        screen = null;
        viewChangeListener = null;
        file = null;
        tvActionBarTitle = null;
        if(folderSongList != null)
            folderSongList.clear();
        folderSongList = null;
        if(playlist != null)
            playlist.clear();
        playlist = null;
        if(adapter != null)
            adapter.destroyAdapter();
        adapter = null;
        alertAddToPlaylistDialog = null;
        audioFileTypes = null;
        videoFileTypes = null;
    }
}
