// Stand-in for the Facebook Audience Network SDK: never loads an ad.
package com.facebook.ads;

/** Callbacks of a banner; the stand-in never calls them. */
public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
