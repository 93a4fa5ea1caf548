/*
 * Lists the entries of a folder that pass AudioFilter and have at least one MediaStore audio row
 * at or under their path, starting from "/". onCreate fills folderList, and onActivityCreated
 * hands that same list and the current folder to a FolderAdapter. onBackPressed later clears and
 * refills the list, and the adapter sees the change once notified. mainActivity supplies the
 * ContentResolver for each count, so it must be set before any listing is built.
 */
package cms.myphoto.musicplayer.folder;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.Glob;
import cms.myphoto.musicplayer.R;
import cms.myphoto.musicplayer.indexablerecyclerview.FastScroller;
import cms.myphoto.musicplayer.listener.OnViewChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderListFragment extends Fragment implements FolderAdapter.Screen {

	private static final String LOG_TAG = FolderListFragment.class.getSimpleName();
	private RecyclerView recList;
	private View convertView;
	private FolderAdapter adapter;
	private File file;
	private int position;
	private AbstractActivity mainActivity;
	private ActionBar actionbar;
	private OnViewChangeListener viewChangeListener;
	private String rootPath;
	private List<String> folderList;
	/**
	 * For the system to restore the fragment; the activity is then taken from getActivity().
	 */
	public FolderListFragment() {
	}
	public FolderListFragment( int position,  AbstractActivity mainActivity) {
		this.position = position;
		this.mainActivity = mainActivity;
		actionbar = mainActivity.getSupportActionBar();
	}
	public FolderListFragment( OnViewChangeListener viewChangeListener,  AbstractActivity mainActivity) {
		this.viewChangeListener = viewChangeListener;
		this.mainActivity = mainActivity;
	}

	public static FolderListFragment getInstance( OnViewChangeListener viewChangeListener,  AbstractActivity mainActivity) {
		return new FolderListFragment(viewChangeListener, mainActivity);
	}

	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces whatever the constructor passed, since the listing below needs a live activity
		// for its queries.
		mainActivity = (AbstractActivity) getActivity();
		folderList = new ArrayList<String>();
		rootPath = "/";
		file = new File(rootPath);

		// Each accepted entry costs one MediaStore query on the calling thread; only names are
		// kept, not full paths, and entries counting 0 are left out.
		File list[] = file.listFiles(new AudioFilter());
		// An unreadable folder (null listing) leaves the list empty.
		if (list == null)
			list = new File[0];
		Log.i("Size of list ", "" + list.length);
		for (int i = 0; i < list.length; i++) {
			String name = list[i].getName();
			int count = getAudioFileCount(list[i].getAbsolutePath());
			Log.i("Count : " + count, "" + list[i].getAbsolutePath());
			if (count != 0) {
				folderList.add(name);
			}
		}

	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() returns the view from onCreateView; this local hides the convertView field.
		View convertView = getView();
		recList = (RecyclerView) convertView.findViewById(R.id.cardList);
		recList.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(mainActivity);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		recList.setLayoutManager(llm);
		// The adapter shares the folderList instance, so edits to it show once the adapter is
		// notified.
		adapter = new FolderAdapter(this, viewChangeListener, folderList, file, mainActivity.getTxtActionBarTitle());
		recList.setAdapter(adapter);
		FastScroller fastScroller = (FastScroller) convertView.findViewById(R.id.fastscroller);
		// With no entries the fast scroller is hidden instead of bound to the list.
		if (adapter.getItemCount() != 0) {
			fastScroller.setRecyclerView(recList);
		} else {
			fastScroller.setVisibility(View.GONE);
		}
	}

	/**
	 * Counts audio rows of the file dirPath or under the folder dirPath, including files in
	 * subfolders. For example, "/sdcard/Music" becomes "/sdcard/Music/%", which does not match
	 * "/sdcard/Music2/a.mp3".
	 */
	public int getAudioFileCount(String dirPath) {
		int count = 0;
		ContentResolver resolver = mainActivity.getContentResolver();
		String[] projection = new String[] { MediaStore.Audio.Media.DATA };
		String selection = MediaStore.Audio.Media.DATA + " like ?";
		// A directory becomes a prefix pattern, while a file path is matched as is, so a file
		// counts only rows with exactly that path.
		String[] selectionArgs = new String[] { new File(dirPath).isDirectory() ? dirPath + "/%" : dirPath };
		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
		count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * At the root the folder stays at root; otherwise it moves to the parent and rebuilds folderList
	 * with the same count filter. Any exception is swallowed.
	 */
	public void onBackPressed() {
		try {
			// For "/" getParent() returns null, so this line throws and the catch leaves file and
			// the list unchanged; from "/storage/emulated" it yields "/storage".
			String parent = file.getParent().toString();
			if (file.getPath().contentEquals(rootPath)) {
				file = new File(rootPath);
				adapter.setFile(file);
			} else {
				file = new File(parent);
				// The adapter gets the new folder before the shared list is cleared and refilled,
				// and notifyDataSetChanged then redraws from it.
				adapter.setFile(file);
				File[] list = file.listFiles(new AudioFilter());
				if (list == null)
					list = new File[0];
				folderList.clear();
				for (int i = 0; i < list.length; i++) {
					String name = list[i].getName();
					int count = getAudioFileCount(list[i].getAbsolutePath());
					Log.i("Count : " + count, "" + list[i].getAbsolutePath());
					if (count != 0) {
						folderList.add(name);
					}
				}
				adapter.notifyDataSetChanged();

			}
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,
             @Nullable Bundle savedInstanceState) {
		// Inflates once and returns the cached view on later calls, so the Glob background bitmap
		// is set only on first inflation.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_artist_view, container, false);
			ImageView frame = (ImageView) convertView.findViewById(R.id.artist);
			frame.setImageBitmap(Glob.backgroundBitmap);
		}

		return convertView;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Changes only this field; the adapter and folderList keep their old state.
	 */
	public void setFile( File file) {
		this.file = file;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (recList != null) {
			recList.setOnClickListener(null);
			recList.setAdapter(null);
		}
		recList = null;

		mainActivity = null;
		file = null;
		if(folderList!=null) {
			// Clearing also empties the adapter's view of the list, since both hold the same
			// instance.
			folderList.clear();
		}
		folderList = null;
		rootPath = null;
		convertView = null;
	}
}
