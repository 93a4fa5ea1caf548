// Stand-in for the StartApp SDK: never loads an ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

/** Full-screen ads; showAd() shows nothing. */
public class StartAppAd {
    private StartAppAd() {
    }

    public static void showAd(Context context) {
    }
}
