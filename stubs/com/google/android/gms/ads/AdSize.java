// Stand-in for Google Mobile Ads (AdMob): never loads an ad.
package com.google.android.gms.ads;

/** Banner sizes. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
