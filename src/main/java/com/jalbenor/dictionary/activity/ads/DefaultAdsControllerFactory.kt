/*
 * Builds the concrete controllers. Whether an interstitial controller shows ads depends on the
 * subscription state, read at creation time. Slot, activity and fragment controllers come from
 * DfpAdController whatever that state is. Each override narrows its return type to non-null.
 */
package com.jalbenor.dictionary.activity.ads

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.jalbenor.dictionary.domain.usecases.UserSubscriptionStatusProvider

class DefaultAdsControllerFactory(
    private val subscriptionProvider: UserSubscriptionStatusProvider,
    private val adsManager: AbstractAdLoader
) : AdsControllerFactory {

    override fun createFragmentSlotController(fragment: Fragment, slotId: Int): AdEventAdapter {
        return DfpAdController.create(fragment, slotId)
    }

    override fun createActivityAdsController(
        activity: FragmentActivity,
        interstitialConfig: InterstitialConfig
    ): AdsController {
        // The check runs once per call, so a controller built earlier is not affected by a later
        // change in subscription status.
        return if (subscriptionProvider.areAdsRemoved()) {
            NoOpAdsController()
        } else {
            // The constructor starts loading an interstitial straight away.
            InterstitialAdController(activity, interstitialConfig, adsManager)
        }
    }

    override fun createFragmentAdsController(
        fragment: Fragment,
        interstitialConfig: InterstitialConfig
    ) =
        if (subscriptionProvider.areAdsRemoved()) {
            NoOpAdsController()
        } else {
            InterstitialAdController(fragment, interstitialConfig, adsManager)
        }

    override fun createActivityController(activity: FragmentActivity): AdEventAdapter {
        return DfpAdController.create(activity)
    }

    override fun createFragmentController(fragment: Fragment): AdEventAdapter {
        return DfpAdController.create(fragment)
    }
}
