/*
 * Returned when ads are removed: it never shows anything, and resume does nothing.
 */
package com.jalbenor.dictionary.activity.ads

class NoOpAdsController : AdsController {
    override fun showIfPossible(delegate: ShowDelegate) = false

    override fun onResume() {}

}
