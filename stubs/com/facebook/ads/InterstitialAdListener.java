// Stand-in for the Facebook Audience Network SDK: never loads an ad.
package com.facebook.ads;

/** Callbacks of an interstitial; the stand-in never calls them. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
