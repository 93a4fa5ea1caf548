// Stand-in for the Facebook Audience Network SDK: never loads an ad.
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad that is never loaded, so it is never shown. */
public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
