/*
 * Abstracts a store billing client: product details arrive as single-value Rx streams, purchases
 * are started by calls that return nothing, and activity results are passed in through
 * handleActivityResult.
 */
package com.jalbenor.dictionary.bean

import android.content.Intent
import rx.Observable
import rx.Single

interface MWBilling {
    val upgradeFreeTrialProductInfo: Single<MWSubscriptionInfo>
    val premiumProductInfo: Single<MWSubscriptionInfo>
    val premiumProductId: String
    val removeAdsProductInfo: Single<MWSubscriptionInfo>
    val removeAdsProductId: String

    fun buyPremium()
    fun buyUpgradeFreeTrial()
    fun downgradeToRemoveAds()
    fun buyRemoveAds()
    fun querySubscription(): Observable<MWSubscription>
    fun dispose()
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
