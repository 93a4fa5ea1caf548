/*
 * Robolectric tests of the main activity. Each test describes the samples folder as media and
 * starts the activity through Host, with or without the storage grant. It then drives the pager,
 * the tab strip, the drawer list, the toolbar and Back, and checks the views. The helpers chain
 * together: page turns the pager and finds the fragment by the FragmentPagerAdapter tag, and
 * songList and songTitles read the Songs page's RecyclerView from that fragment. frame advances
 * time and draws the window so that animations settle before a check.
 */
package cms.myphoto.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cms.myphoto.musicplayer.adapters.artist.ArtistFragment;
import cms.myphoto.musicplayer.enums.HomeMenuItems;
import cms.myphoto.musicplayer.fragment.AlbumFragment;
import cms.myphoto.musicplayer.fragment.GenreFragment;
import cms.myphoto.musicplayer.fragment.NewFolderFragment;
import cms.myphoto.musicplayer.fragment.PlayListFragment;
import cms.myphoto.musicplayer.fragment.SongListFragment;
import cms.myphoto.musicplayer.fragment.VideoListFragment;
import cms.myphoto.musicplayer.navigationdrawer.settings.SettingsActivity;
import cms.myphoto.musicplayer.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen: scan after the storage permission, the tabs, the drawer, the toolbar and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Sample media root, taken from the app.basedir system property, or from the working directory
	 * when the property is unset.
	 */
	private static final File SAMPLES = new File(System.getProperty("app.basedir", "."), "samples");

	/**
	 * The media is described before start, and storage is granted only when asked. So the activity
	 * either scans at once or must first ask for the permission.
	 */
	private static Cms_MainActivity start(boolean granted) throws Exception {
		Host.describeMedia(SAMPLES);
		if (granted) {
			Host.grantStorage();
		}
		return Host.start(new Intent(Intent.ACTION_MAIN));
	}

	/** Lets a second pass and draws the window, which moves the drawer's animation on. */
	private static void frame(Cms_MainActivity activity) {
		// One second of main-looper time lets posted work and animation frames that fall due in
		// that span run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View root = activity.getWindow().getDecorView();
		// Drawing the whole window into a bitmap of its own size runs every view's draw pass,
		// which drives the drawer's slide.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		Host.idle();
	}

	private static ViewPager pager(Cms_MainActivity activity) {
		return (ViewPager) activity.findViewById(R.id.pager);
	}

	private static Fragment page(Cms_MainActivity activity, int position) {
		// Idling after the switch lets the adapter add the page, so the lookup by tag below can
		// find it.
		pager(activity).setCurrentItem(position);
		Host.idle();
		// The tag has the form android:switcher:<pager id>:<position>, which FragmentPagerAdapter
		// gives each page it adds.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	private static RecyclerView songList(Cms_MainActivity activity) {
		// The Songs page index is the HomeMenuItems.SONGS ordinal, so the tab order and the enum
		// order must agree.
		return (RecyclerView) page(activity, HomeMenuItems.SONGS.ordinal()).getView().findViewById(R.id.cardList);
	}

	/** The titles of the Songs page's rows. */
	private static List<String> songTitles(Cms_MainActivity activity) {
		RecyclerView list = songList(activity);
		List<String> titles = new ArrayList<>();
		// findViewHolderForAdapterPosition returns null for rows that are not laid out, so this
		// relies on all four sample rows being on screen.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtSongTile))
				.getText().toString());
		}
		return titles;
	}

	@Test
	public void permissionAnswerScansTheLibrary() throws Exception {
		Cms_MainActivity activity = start(false);
		// The write permission must be the second one requested; the answer fed in below lists the
		// permissions in the same order.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
		// While permission is pending, the pager has no adapter, so no page exists yet.
		assertNull(pager(activity).getAdapter());
		// Before the scan, the drawer's Folder row has no page to show yet.
		((RecyclerView) activity.findViewById(R.id.drawerList)).findViewHolderForAdapterPosition(2).itemView.performClick();

		Host.grantStorage();
		// The result callback is called directly with request code 1 and both permissions granted,
		// as the system would do after the dialog. The grant just above makes later permission
		// checks agree with this answer.
		activity.onRequestPermissionsResult(1,
			new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
			new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		Host.idle();
		// The four sample songs, shown in title order.
		assertEquals(Arrays.asList("City Rain", "Evening Tide", "Morning Light", "Neon Road"), songTitles(activity));
	}

	@Test
	public void tabsFollowHomeMenuItemsAndMarkTheSelectedOne() throws Exception {
		Cms_MainActivity activity = start(true);
		// The tab strip is the first child of the sliding tabs view and holds one TextView per
		// page.
		ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.slidingTabs)).getChildAt(0);
		String[] titles = activity.getResources().getStringArray(R.array.tabs);
		List<Class<?>> pages = Arrays.asList(AlbumFragment.class, ArtistFragment.class, GenreFragment.class,
			SongListFragment.class, PlayListFragment.class, NewFolderFragment.class, VideoListFragment.class);
		assertEquals(pages.size(), strip.getChildCount());
		int white = activity.getResources().getColor(R.color.white);
		int unselected = activity.getResources().getColor(R.color.tab_strip_main_unselected_font_color);
		// Pages are walked from last to first, so each selection moves the highlight backwards.
		// For each selection every tab is checked: its title from R.array.tabs, and white text
		// only on the selected tab.
		for (int i = pages.size() - 1; i >= 0; i--) {
			assertEquals(pages.get(i), page(activity, i).getClass());
			for (int j = 0; j < strip.getChildCount(); j++) {
				TextView tab = (TextView) strip.getChildAt(j);
				assertEquals(titles[j], tab.getText().toString());
				assertEquals(j == i ? white : unselected, tab.getCurrentTextColor());
			}
		}
		View tabBar = activity.findViewById(R.id.slidingTabs);
		assertEquals(activity.getResources().getColor(R.color.default_theme_color), ((ColorDrawable) tabBar.getBackground()).getColor());
		// The colour is stored on the application, then the theme action is passed to
		// settingsChanged. After that call the tab bar background must show the new colour.
		activity.getPlayerApplication().setThemeColor(0xFF3F51B5);
		activity.settingsChanged("in.idroid.player.THEME_CHANGED");
		assertEquals(0xFF3F51B5, ((ColorDrawable) tabBar.getBackground()).getColor());
	}

	@Test
	public void rescanBroadcastScansAgain() throws Exception {
		Cms_MainActivity activity = start(true);
		// A copy of a sample is described as media only after start. The first scan therefore saw
		// four songs, and only a rescan can find the fifth.
		File dir = Files.createTempDirectory("rescan").toFile();
		File added = new File(dir, "added.mp3");
		Files.copy(new File(SAMPLES, "Music/Anna/morning_light.mp3").toPath(), added.toPath());
		Host.describeFile(added);
		assertEquals(4, songList(activity).getAdapter().getItemCount());

		// The rescan action goes out as an app-wide broadcast, so the activity must pick it up
		// through its receiver.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("in.idroid.player.RESCAN_SONGS"));
		Host.idle();
		assertEquals(5, songList(activity).getAdapter().getItemCount());
	}

	@Test
	public void drawerRowsAndSettingsButtonDoTheirJobs() throws Exception {
		Cms_MainActivity activity = start(true);
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
		Toolbar toolbar = activity.getToolbar();
		// The navigation icon is an ImageButton child of the toolbar; clicking each such child
		// opens the drawer without needing the button's id.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		// The drawer opens by animation, so a frame must pass before isDrawerOpen turns true.
		frame(activity);
		assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
		RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.drawerList);
		int marked = activity.getResources().getColor(R.color.selected_gray);
		List<String> rows = new ArrayList<>();
		// Position 0 is the header and is skipped; positions 1 to 3 are the text rows.
		for (int i = 1; i < drawer.getAdapter().getItemCount(); i++) {
			rows.add(((TextView) drawer.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_name)).getText().toString());
		}
		assertEquals(Arrays.asList("Library", "Folder", "Settings"), rows);

		View folderRow = drawer.findViewHolderForAdapterPosition(2).itemView;
		folderRow.performClick();
		Host.idle();
		// Folder closes the drawer, turns the pager to position 5 and marks its own row with
		// selected_gray.
		frame(activity);
		assertFalse(drawerLayout.isDrawerVisible(GravityCompat.START));
		assertEquals(5, pager(activity).getCurrentItem());
		assertTrue(page(activity, 5) instanceof NewFolderFragment);
		assertEquals(marked, ((ColorDrawable) folderRow.getBackground()).getColor());

		// Settings starts SettingsActivity. getNextStartedActivity takes that intent off the
		// queue, so the null below shows that Library started nothing and left the pager where it
		// was.
		drawer.findViewHolderForAdapterPosition(3).itemView.performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		drawer.findViewHolderForAdapterPosition(1).itemView.performClick();
		assertEquals(5, pager(activity).getCurrentItem());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The header's left button is a second way into Settings.
		activity.findViewById(R.id.headerLeftBtn).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void drawerRowsPressInTheThemeColour() throws Exception {
		((MusicPlayerApplication) RuntimeEnvironment.getApplication()).setThemeColor(0xFF3F51B5);
		// The theme colour is set on the application before start, so it is already in place when
		// the drawer rows are built.
		Cms_MainActivity activity = start(true);
		View row = ((RecyclerView) activity.findViewById(R.id.drawerList)).findViewHolderForAdapterPosition(1)
			.itemView.findViewById(R.id.item_name);
		// The ripple's colour is reached by reflection through the private fields mState and
		// mColor, so this check depends on those framework field names.
		ColorStateList ripple = ReflectionHelpers.getField(ReflectionHelpers.getField(row.getBackground(), "mState"), "mColor");
		// Only the pressed state is checked, with 0 as the result if no state matches.
		assertEquals(0xFF3F51B5, ripple.getColorForState(new int[]{android.R.attr.state_pressed}, 0));
	}

	@Test
	public void backCollapsesTheExpandedPlayerElseLeaves() throws Exception {
		Cms_MainActivity activity = start(true);
		// With the panel expanded, Back only collapses it and the activity stays. Once the panel
		// is collapsed, the next Back finishes the activity.
		activity.getSlidingUpPanelLayout().setPanelState(PanelState.EXPANDED);
		activity.onBackPressed();
		assertEquals(PanelState.COLLAPSED, activity.getSlidingUpPanelLayout().getPanelState());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
