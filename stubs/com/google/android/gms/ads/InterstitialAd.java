// Stand-in for Google Mobile Ads (AdMob): never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that is never loaded, so it is never shown and never closes. */
public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
