/*
 * Declares how screens get their ad controllers: interstitial controllers built from an
 * InterstitialConfig, and AdEventAdapter controllers for an activity, a fragment or a fragment
 * slot. Any method may return null. The two create overloads only forward to the methods they
 * name.
 */
package com.jalbenor.dictionary.activity.ads

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

interface AdsControllerFactory {

    fun createFragmentSlotController(fragment: Fragment, slotId: Int): AdEventAdapter?

    fun createActivityAdsController(activity: FragmentActivity,
                                    interstitialConfig: InterstitialConfig): AdsController?

    fun createFragmentAdsController(fragment: Fragment,
                                    interstitialConfig: InterstitialConfig): AdsController?

    fun createActivityController(activity: FragmentActivity): AdEventAdapter?

    fun createFragmentController(fragment: Fragment): AdEventAdapter?

    /** Same as [createActivityController]. */
    fun create(activity: FragmentActivity): AdEventAdapter? = createActivityController(activity)

    /** Same as [createFragmentSlotController]. */
    fun create(fragment: Fragment, slotId: Int): AdEventAdapter? = createFragmentSlotController(fragment, slotId)

}
