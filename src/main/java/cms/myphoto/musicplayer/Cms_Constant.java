package cms.myphoto.musicplayer;

import android.content.Context;
import android.content.SharedPreferences;

public class Cms_Constant {
	/**
	 * This single 0 serves as the preferences file name "0", as the mode (MODE_PRIVATE) and as the
	 * default flag.
	 */
	private static final int FLAGE = 0;

	public static void setFlag(Context context, final int flage) {
		SharedPreferences sharedpreferences = context
				.getSharedPreferences(String.valueOf(FLAGE), FLAGE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putInt("Flage", flage);
		// apply() writes asynchronously.
		editor.apply();
	}

	public static int getFlag(Context context) {
		int text;
		try {
			SharedPreferences sharedpreferences = context
					.getSharedPreferences(String.valueOf(FLAGE), FLAGE);
			text = sharedpreferences.getInt("Flage", FLAGE);
		} catch (Exception e) {
			text = FLAGE;
		}
		return text;
	}
}
