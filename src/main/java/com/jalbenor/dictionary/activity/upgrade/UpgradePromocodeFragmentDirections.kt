/*
 * Builds the navigation step from the promocode entry screen to the validated screen, and packs
 * the entered code into the Bundle under "promocode".
 */
package com.jalbenor.dictionary.activity.upgrade

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalbenor.R

class UpgradePromocodeFragmentDirections private constructor() {
    companion object {
        @JvmStatic
        fun actionToValidated(promocode: String): NavDirections = ActionUpgradePromocodeFragmentToUpgradePromocodeValidatedFragment(promocode)
    }

    data class ActionUpgradePromocodeFragmentToUpgradePromocodeValidatedFragment(
        val promocode: String
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_upgradePromocodeFragment_to_upgradePromocodeValidatedFragment

        /**
         * A new Bundle is built on every read, and its key must match the one
         * UpgradePromocodeValidatedFragmentArgs.fromBundle looks up.
         */
        override val arguments: Bundle get() {
            val __result = Bundle()
            __result.putString("promocode", this.promocode)
            return __result
        }
    }
}
