// Stand-in for the Facebook Audience Network SDK: never loads an ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** An empty view in place of the horizontal list of native ads. */
public class NativeAdScrollView extends LinearLayout {
    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
    }
}
