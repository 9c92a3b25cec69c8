// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, no usable version served).
// Only the called members; it serves no ad.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
