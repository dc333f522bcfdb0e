/*
 * A per-call gate that the interstitial controller asks before each attempt to show.
 */
package com.jalbenor.dictionary.activity.ads

fun interface ShowDelegate {
    fun shouldShowAd(): Boolean
}
