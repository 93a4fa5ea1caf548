// Stand-in for the Facebook Audience Network SDK: never loads an ad.
package com.facebook.ads;

/** Holds only the template type passed to NativeAdScrollView. */
public final class NativeAdView {
    public enum Type {
        HEIGHT_120
    }

    private NativeAdView() {
    }
}
