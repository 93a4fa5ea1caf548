// Stand-in for Google Mobile Ads (AdMob): never loads an ad.
package com.google.android.gms.ads;

/** An ad request; it carries nothing, as nothing is ever requested. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
