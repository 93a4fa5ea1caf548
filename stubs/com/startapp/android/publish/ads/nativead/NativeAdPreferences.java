// Stand-in for the StartApp SDK: never loads an ad.
package com.startapp.android.publish.ads.nativead;

/** Options of a native-ad request; ignored, as nothing is requested. */
public class NativeAdPreferences {
    public NativeAdPreferences setAdsNumber(int adsNumber) {
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
        return this;
    }
}
