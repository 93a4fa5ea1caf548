/*
 * Lists the entries under the external storage root, as filtered by AudioFilter, that MediaStore
 * counts as holding at least one audio or video file, and lets Back climb one directory at a time.
 * onCreateView inflates the layout once and keeps it. onActivityCreated scans the root, keeps each
 * entry whose getAudioFileCount result is non-zero, and hands folderList, the current File and the
 * action-bar title view to FolderAdapter; the fast scroller stays visible only when that list has
 * rows. onBackPressed moves file to its parent, refills folderList and notifies the adapter, and
 * returns true only when file is already the root.
 */
package cms.myphoto.musicplayer.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.Glob;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.folder.AudioFilter;
import cms.myphoto.musicplayer.folder.FolderAdapter;
import cms.myphoto.musicplayer.indexablerecyclerview.FastScroller;
import cms.myphoto.musicplayer.listener.OnViewChangeListener;
import cms.myphoto.musicplayer.observablescrollview.ObservableRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewFolderFragment extends Fragment implements FolderAdapter.Screen {
    private ObservableRecyclerView recList;
    private AbstractActivity mainActivity;
    private View convertView;
    private int position;
    private File file;
    private FolderAdapter adapter;
    private List<String> folderList;
    private FastScroller fastScroller;
    /**
     * Absolute path of external storage; onBackPressed compares file against it to stop climbing.
     */
    String root_sd;
    private OnViewChangeListener viewChangeListener;
    /* empty constructor */
    public NewFolderFragment() {
    }

    /**
     * onAttach overwrites mainActivity with the host activity, so the value passed here matters
     * only before the fragment is attached.
     */
    public NewFolderFragment(int position, AbstractActivity mainActivity) {
        this.position = position;
        this.mainActivity = mainActivity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached in convertView, so later calls return the same view instead of
        // inflating again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_artist_view, container, false);
            ImageView frame = (ImageView) convertView.findViewById(R.id.artist);
            frame.setImageBitmap(Glob.backgroundBitmap);
        }
        return convertView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AbstractActivity, or this cast throws ClassCastException.
        mainActivity = (AbstractActivity) getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the view made in onCreateView, which must have run before this callback.
        View convertView = getView();
        recList = (ObservableRecyclerView) convertView.findViewById(R.id.cardList);

        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mainActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recList.setLayoutManager(llm);
        folderList = new ArrayList<>();
        root_sd = Environment.getExternalStorageDirectory().getAbsolutePath();
        file = new File(root_sd);

        if (mainActivity != null) {
            // Ellipsizing at the start keeps the end of a long path, the deepest folder name,
            // visible in the title.
            mainActivity.getTxtActionBarTitle().setEllipsize(TextUtils.TruncateAt.START);
            mainActivity.getTxtActionBarTitle().setText(file.getAbsolutePath());
        }
        // listFiles returns null when the path is not a readable directory; the null check below
        // then leaves folderList empty.
        File[] list = file.listFiles(new AudioFilter());

        if (list != null) {
            Log.i("Size of list ", list.length + "");
            for (int i = 0; i < list.length; i++) {
                String name = list[i].getName();
                int count = getAudioFileCount(list[i].getAbsolutePath());
                Log.i("Count : " + count, list[i].getAbsolutePath());
                // Entries with no matching media rows are dropped, so a folder holding only
                // non-media files does not appear.
                if (count != 0) {
                    folderList.add(name);
                }
            }
        }
        // folderList is handed over here and later cleared and refilled in place by onBackPressed.
        adapter = new FolderAdapter(NewFolderFragment.this, viewChangeListener, folderList, file, mainActivity.getTxtActionBarTitle());
        recList.setAdapter(adapter);
        fastScroller = (FastScroller) convertView.findViewById(R.id.fastscroller);
        // With zero rows the fast scroller is hidden rather than bound to an empty list.
        if (adapter.getItemCount() != 0) {
            fastScroller.setRecyclerView(recList);
        } else {
            fastScroller.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /* To get count (Audios and Videos in every folder) */
    public int getAudioFileCount(String dirPath) {
        // Get music File : MediaStore.Audio.Media.DATA
        String[] projection = new String[]{MediaStore.Audio.Media.DATA};
        // Match the file itself, or every file under the folder: "/x/Music/%" leaves out files
        // under "/x/Music2". A `%` or `_` in the path acts as a LIKE wildcard.
        String selection = MediaStore.Audio.Media.DATA + " like ?";
        // For example, the folder "/sdcard/Music" becomes the pattern "/sdcard/Music/%", while a
        // plain file path is matched exactly.
        String[] selectionArgs = new String[]{new File(dirPath).isDirectory() ? dirPath + "/%" : dirPath};
        ContentResolver contentResolver = mainActivity.getContentResolver();
        Cursor c = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        // getCount gives the number of matching rows without reading any column.
        int count = c.getCount();
        c.close();
        String[] projectionvideo = new String[]{MediaStore.Video.Media.DATA};
        String selectionvideo = MediaStore.Video.Media.DATA + " like ?";
        // The same selectionArgs are reused, so the video query matches exactly the same file or
        // folder as the audio query.
        Cursor cursorVideo = mainActivity.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projectionvideo, selectionvideo, selectionArgs, null);
        // The total is audio rows plus video rows of the same file or folder.
        count = count + cursorVideo.getCount();
        cursorVideo.close();
        return count; // Number of audio and video files (including child directories)
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }


    /*
     * To get previous Directory on tap of Back Button
     */
    public boolean onBackPressed() {
        // Returns true only at the root, so the caller can treat Back as leaving the screen;
        // moving up a level or any exception returns false.
        boolean isRootSD = false;
        try {
            String parent = file.getParent();
            // At the root, file is rebuilt from root_sd and the list is left as it is. For
            // example, from root_sd + "/Music" the first Back moves up to root_sd and returns
            // false, and the next Back returns true.
            if (file.getPath().contentEquals(root_sd)) {
                file = new File(root_sd);
                adapter.setFile(file);
                isRootSD = true;
            } else {
                // getParent returns null only at the top of the file system; file then stays
                // unchanged.
                if (parent != null) {
                    file = new File(parent);
                    mainActivity.getTxtActionBarTitle().setText(file.getAbsolutePath());
                    adapter.setFile(file);
                    File[] list = file.listFiles(new AudioFilter());
                    // An unreadable parent is treated as empty, so the list is cleared rather than
                    // left with the old names.
                    if (list == null)
                        list = new File[0];
                    // Clearing first keeps names from the previous directory out of the rebuilt
                    // list.
                    folderList.clear();
                    for (int i = 0; i < list.length; i++) {
                        String name = list[i].getName();
                        int count = getAudioFileCount(list[i].getAbsolutePath());
                        Log.i("Count : " + count, list[i].getAbsolutePath());
                        if (count != 0) {
                            folderList.add(name);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isRootSD = false;
        }
        return isRootSD;
    }

    @Override
    public void onDestroy() {
        // Fields are nulled, and the list cleared, before super.onDestroy so the fragment keeps no
        // activity, views or adapter.
        root_sd = null;
        mainActivity = null;
        if (recList != null) {
            recList.setAdapter(null);
        }
        recList = null;
        adapter = null;
        viewChangeListener = null;
        file = null;
        if (folderList != null) {
            folderList.clear();
        }
        folderList = null;
        convertView = null;
        fastScroller = null;
        super.onDestroy();
    }
}
