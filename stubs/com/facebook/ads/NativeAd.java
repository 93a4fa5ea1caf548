// Stand-in for the Facebook Audience Network SDK: never loads an ad.
package com.facebook.ads;

/** Holds only the media cache choice passed to NativeAdsManager.loadAds. */
public final class NativeAd {
    public enum MediaCacheFlag {
        ALL
    }

    private NativeAd() {
    }
}
