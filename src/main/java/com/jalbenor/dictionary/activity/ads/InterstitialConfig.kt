/*
 * Holds the six analytics event names the interstitial controller records: request, success,
 * failure, click, not ready and shown. It also holds the string resource that is resolved into the
 * ad unit id on each load.
 */
package com.jalbenor.dictionary.activity.ads

import androidx.annotation.StringRes

data class InterstitialConfig(val interstitialAdRequested: String,
                              val interstitialAdRequestSuccess: String,
                              val interstitialAdRequestFailedEvent: String,
                              val interstitialAdClickedEvent: String,
                              val interstitialAdNotReadyEvent: String,
                              val interstitialAdShownEvent: String,
                              @StringRes
                              val adUnitResId: Int)
