/*
 * Describes each navigation step out of the upgrade start screen. Each companion factory returns a
 * NavDirections that pairs a navigation action id with a Bundle of that action's arguments, and
 * the navigation controller hands that Bundle to the destination. Login takes a flow number and a
 * referrer, login-completed takes an isCreated flag, welcome takes an isFromSubscription flag, and
 * promocode takes nothing.
 */
package com.jalbenor.dictionary.activity.upgrade

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalbenor.R

class UpgradeStartFragmentDirections private constructor() {
    data class ActionUpgradeStartFragmentToLoginFragment(
        val flow: Long,
        val referrer: String
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_upgradeStartFragment_to_loginFragment

        /**
         * The Bundle keys "flow" and "referrer" must match the argument names the login
         * destination reads.
         */
        override val arguments: Bundle get() {
            val __result = Bundle()
            __result.putLong("flow", this.flow)
            __result.putString("referrer", this.referrer)
            return __result
        }
    }

    data class ActionUpgradeStartFragmentToUpgradeLoginCompletedFragment(
        val isCreated: Boolean = false
    ) : NavDirections {
        override val actionId: Int get() =
                R.id.action_upgradeStartFragment_to_upgradeLoginCompletedFragment

        override val arguments: Bundle get() {
            val __result = Bundle()
            // isCreated is always written, even at its false default, so the reader always finds
            // the key present.
            __result.putBoolean("isCreated", this.isCreated)
            return __result
        }
    }

    companion object {
        @JvmStatic
        fun actionToLogin(flow: Long, referrer: String): NavDirections =
                ActionUpgradeStartFragmentToLoginFragment(flow, referrer)

        @JvmStatic
        fun actionToUpgradeLoginCompleted(isCreated: Boolean = false): NavDirections =
                ActionUpgradeStartFragmentToUpgradeLoginCompletedFragment(isCreated)

        @JvmStatic
        fun actionToPromocode(): NavDirections =
                ActionOnlyNavDirections(R.id.action_upgradeStartFragment_to_upgradePromocodeFragment)

        /**
         * Defaults to true, unlike the login-completed flag, which defaults to false.
         */
        @JvmStatic
        fun actionToWelcome(isFromSubscription: Boolean = true): NavDirections =
            ActionUpgradeStartFragmentToWelcomeFragment(isFromSubscription)
    }

    data class ActionUpgradeStartFragmentToWelcomeFragment(
    val isFromSubscription: Boolean = true
    ) : NavDirections {

    override val actionId: Int get() = R.id.action_upgradeStartFragment_to_welcomeFragment

    override val arguments: Bundle get() {
        val __result = Bundle()
        // The key "isFromSubscription" must match the name the welcome destination reads.
        __result.putBoolean("isFromSubscription", this.isFromSubscription)
        return __result
    }
    }
}
