package com.jalbenor.dictionary.bean

import android.content.Intent
import dm.e_2
import dm.i_2

/**
 * Store-neutral billing surface. getBillingClientInstance always returns the Google Play
 * implementation.
 */
interface MWBilling {
    val upgradeFreeTrialProductInfo: i_2<MWSubscriptionInfo>
    val premiumProductInfo: i_2<MWSubscriptionInfo>
    val premiumProductId: String
    val removeAdsProductInfo: i_2<MWSubscriptionInfo>
    val removeAdsProductId: String

    fun buyPremium()
    fun buyUpgradeFreeTrial()
    fun downgradeToRemoveAds()
    fun buyRemoveAds()
    fun querySubscription(): e_2<MWSubscription>
    fun dispose()
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
