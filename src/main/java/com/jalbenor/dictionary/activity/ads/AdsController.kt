package com.jalbenor.dictionary.activity.ads

/**
 * Implemented by InterstitialAdController, or by NoOpAdsController when the user's subscription
 * removes ads.
 */
interface AdsController {


    /**
     * Returns true if an interstitial ad was presented to the user.
     * Returns false if it was not time to show an interstitial ad.
     *
     */
    fun showIfPossible(provider: ShowDelegate): Boolean

    /**
     * Called when the Activity/Fragment is resumed.
     */
    fun onResume()

}
