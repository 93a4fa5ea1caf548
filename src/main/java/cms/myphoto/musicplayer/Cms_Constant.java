/*
 * Saves and reads one integer flag, keyed "Flage", in a private shared preferences file.
 */
package cms.myphoto.musicplayer;

import android.content.Context;
import android.content.SharedPreferences;

public class Cms_Constant {
	/**
	 * This single 0 serves as the preferences file name "0" and as the default flag.
	 */
	private static final int FLAG = 0;

	public static void setFlag(Context context, final int flag) {
		SharedPreferences sharedpreferences = context
				.getSharedPreferences(String.valueOf(FLAG), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putInt("Flage", flag);
		// apply updates memory at once and writes to disk in the background, so getFlag sees the
		// new value immediately.
		editor.apply();
	}

	/**
	 * Returns 0 when nothing was saved or reading throws.
	 */
	public static int getFlag(Context context) {
		int flag;
		try {
			SharedPreferences sharedpreferences = context
					.getSharedPreferences(String.valueOf(FLAG), Context.MODE_PRIVATE);
			flag = sharedpreferences.getInt("Flage", FLAG);
		} catch (Exception e) {
			flag = FLAG;
		}
		return flag;
	}
}
