// Stand-in for the Facebook Audience Network SDK: never loads an ad.
package com.facebook.ads;

import android.content.Context;

/** A native-ads loader that never loads: loadAds() does nothing and the listener is never called. */
public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
    }

    public void loadAds(NativeAd.MediaCacheFlag flag) {
    }
}
