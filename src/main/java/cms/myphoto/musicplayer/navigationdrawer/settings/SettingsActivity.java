package cms.myphoto.musicplayer.navigationdrawer.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.Glob;
import cms.myphoto.musicplayer.R;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hosts SettingsFragment. The fragment's image picker and crop step report to this activity:
 * the picker's result is passed on to the fragment, and the cropped image becomes the app
 * background (Glob.backgroundBitmap, its path kept in the database for the next start).
 */
public class SettingsActivity extends AbstractActivity {

	/**
	 * The background picture's own copy; the crop step writes into the cache dir, which the system
	 * may clear.
	 */
	private static final String BACKGROUND_FILE_NAME = "background.jpg";

	private SettingsFragment mSettingsFragment;

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved state is not passed on, so no saved SettingsFragment is re-created: the screen
		// always starts from a new fragment.
		super.onCreate(null, R.layout.activity_settings, getString(R.string.lbl_settings));
		showBackButton();

		mSettingsFragment = new SettingsFragment(this);
		getFragmentManager().beginTransaction()
			.replace(R.id.settingsContainer, mSettingsFragment)
			.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (resultCode == RESULT_OK && result != null && result.getUri() != null) {
				setBackgroundImage(result.getUri());
			}
		}
		else if (mSettingsFragment != null) {
			mSettingsFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Keeps a copy of the image in the app's files and makes it the background of the screens
	 * shown from now on.
	 */
	private void setBackgroundImage(Uri imageUri) {
		File backgroundFile = new File(getFilesDir(), BACKGROUND_FILE_NAME);
		try {
			InputStream in = getContentResolver().openInputStream(imageUri);
			try {
				OutputStream out = new FileOutputStream(backgroundFile);
				try {
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				}
				finally {
					out.close();
				}
			}
			finally {
				in.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			return;
		}

		Bitmap bitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
		if (bitmap != null) {
			Glob.backgroundBitmap = bitmap;
			mDataBase.addPath(backgroundFile.getAbsolutePath());
		}
	}

	@Override
	protected void onDestroy() {
		mSettingsFragment = null;
		super.onDestroy();
	}
}
