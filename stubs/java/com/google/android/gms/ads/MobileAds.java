// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, no usable version served).
// Only the called members; it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    /**
     * Ignored, unlike the SDK.
     */
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
