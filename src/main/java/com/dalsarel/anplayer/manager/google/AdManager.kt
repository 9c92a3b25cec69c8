/*
 * Requests ad consent status and loads throttled interstitial ads, with this object acting as the
 * callback for both. A consent status of UNKNOWN emits a new ConsentFormLoader on consentFormFlow.
 * A loaded ad is emitted on interstitialAdFlow. Emits run on a private IO scope because the
 * callbacks cannot suspend.
 */
package com.dalsarel.anplayer.manager.google

import android.content.Context
import android.os.Bundle

import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

public object AdManager : InterstitialAdLoadCallback(), ConsentInfoUpdateListener {

    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Epoch milliseconds of the last accepted load. Starting at 0 lets the first call pass any
     * threshold.
     */
    var lastAdRequestTime: Long = 0
    var loading = false

    public fun requestConsentInfo(context: Context) {
        val consentInformation = ConsentInformation.getInstance(context)
        consentInformation.requestConsentInfoUpdate(
            arrayOf("pub-0000000000000000"),
            this
        );
    }

    public fun loadInterstitialAd(context: Context, thresholdSeconds: Int) {
        //do not continue if elapsed seconds are less than threshold
        if ((Date().time - lastAdRequestTime) / 1000 >= thresholdSeconds) {
            // The timestamp is set before loading, so the throttle window starts at the request
            // rather than when the ad arrives.
            lastAdRequestTime = Date().time


            var adRequest: AdRequest;
            val extras = com.google.ads.mediation.admob.AdMobAdapter::class.java
            val extrasBundle = Bundle()

            // The npa extra is added only for NON_PERSONALIZED consent. Otherwise the extras
            // bundle is sent empty.
            if (ConsentInformation.getInstance(context).consentStatus == ConsentStatus.NON_PERSONALIZED) {
                extrasBundle.putString("npa", "1")
            }

            adRequest =
                AdRequest.Builder().addNetworkExtrasBundle(extras, extrasBundle).build()


            InterstitialAd.load(
                context,
                "ca-app-pub-0000000000000000/0000000000",
                adRequest,
                this
            );
        }
    }

    val interstitialAdFlow = MutableSharedFlow<InterstitialAd>();

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        scope.launch { interstitialAdFlow.emit(interstitialAd); }
    }

    class ConsentFormLoader : ConsentFormListener() {
        var form: ConsentForm? = null;

        /**
         * Shows the assigned form, if any, then clears it so a later load callback cannot show it
         * again.
         */
        override fun onConsentFormLoaded() {
            form?.show();
            form = null;
        }
    }

    val consentFormFlow = MutableSharedFlow<ConsentFormLoader>()


    override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
        scope.launch {
            // Only UNKNOWN emits a loader. Every other status emits nothing.
            if (consentStatus === ConsentStatus.UNKNOWN) {
                consentFormFlow.emit(ConsentFormLoader())

            }
        }
    }

    /**
     * Failures are ignored and emit nothing.
     */
    override fun onFailedToUpdateConsentInfo(errorDescription: String) = Unit

}
