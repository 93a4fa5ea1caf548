package cms.myphoto.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The start: `mvn test -Dtest=StartApp -Dmedia=FOLDER [-Dtab=TITLE]` runs the app in its host on
 * the audio and video files of FOLDER (default: samples/), taps the tab TITLE if one is named, then
 * prints the visible texts and writes the window to target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String base = System.getProperty("app.basedir", ".");
		Host.describeMedia(new File(System.getProperty("media", base + "/samples")));
		Host.grantStorage();
		Cms_MainActivity activity = Host.start(new Intent(Intent.ACTION_MAIN));

		View root = activity.getWindow().getDecorView();
		String tab = System.getProperty("tab");
		if (tab != null) {
			ArrayList<View> tabs = new ArrayList<>();
			activity.findViewById(R.id.slidingTabs).findViewsWithText(tabs, tab, View.FIND_VIEWS_WITH_TEXT);
			tabs.get(0).performClick();
			// The pager slides while the window is drawn and time passes.
			for (int i = 0; i < 20; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			}
			Host.idle();
		}
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("On screen:" + texts);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File(base, "target/start/screen.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Window: " + out);
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
