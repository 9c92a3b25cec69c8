// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, no usable version served).
// Only the called members; it serves no ad.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
