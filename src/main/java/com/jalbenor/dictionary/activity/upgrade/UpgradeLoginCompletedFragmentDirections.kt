/*
 * Provides the single navigation step from the login-completed screen to the promocode screen; it
 * carries only an action id and no arguments.
 */
package com.jalbenor.dictionary.activity.upgrade

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalbenor.R

class UpgradeLoginCompletedFragmentDirections private constructor() {
    companion object {
        @JvmStatic
        fun actionToPromocode(): NavDirections = ActionOnlyNavDirections(R.id.action_upgradeLoginCompletedFragment_to_upgradePromocodeFragment)
    }
}
