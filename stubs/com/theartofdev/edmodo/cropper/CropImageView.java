// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo:android-image-cropper): image picker and a crop step without crop UI.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The crop view type; the app only declares a field of it. */
public class CropImageView extends ImageView {
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
