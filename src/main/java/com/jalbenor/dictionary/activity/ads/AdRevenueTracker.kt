/*
 * Attaches a paid-event listener to a banner or an interstitial so that each paid impression is
 * logged as one AdRevenue stats event. Both setters build the listener through listenerFor, so
 * both formats report the same keys from paramsOf. The caller supplies the unit and the format
 * label.
 */
package com.jalbenor.dictionary.activity.ads

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.jalbenor.dictionary.util.MWStatsManager

/**
 * Reports the revenue of each ad impression to the stats, with the ad unit and the format.
 */
class AdRevenueTracker(context: Context) {

    /**
     * Keeps the application context when there is one, so listeners that outlive a screen do not
     * hold on to it. Otherwise it falls back to the context it was given.
     */
    private val context: Context = context.applicationContext ?: context

    fun setBannerPaidListener(adView: AdManagerAdView, adUnit: String, format: String) {
        adView.setOnPaidEventListener(listenerFor(adUnit, format))
    }

    fun setInterstitialPaidListener(interstitial: InterstitialAd, adUnit: String, format: String) {
        interstitial.setOnPaidEventListener(listenerFor(adUnit, format))
    }

    private fun listenerFor(adUnit: String, format: String) = OnPaidEventListener { value ->
        MWStatsManager.get(context).event(EVENT, paramsOf(value, adUnit, format))
    }

    companion object {
        const val EVENT = "AdRevenue"

        /**
         * The value is in micros of the currency, e.g. 1,250,000 for 1.25.
         */
        @JvmStatic
        fun paramsOf(value: AdValue, adUnit: String, format: String): Map<String, String> = mapOf(
            "ad_unit" to adUnit,
            "ad_format" to format,
            "value_micros" to value.valueMicros.toString(),
            "currency" to value.currencyCode,
            "precision" to value.precisionType.toString(),
        )
    }
}
