// Stand-in for the Facebook Audience Network SDK: never loads an ad.
package com.facebook.ads;

/** Banner sizes. */
public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
