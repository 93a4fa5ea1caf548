// Stand-in for Google Mobile Ads (AdMob): never loads an ad.
package com.google.android.gms.ads;

/** Callbacks of an ad; the stand-in never calls them. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
