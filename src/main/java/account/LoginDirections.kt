/*
 * Builds the NavDirections the navigation controller follows out of the login screen. A data class
 * carries the registration action's referrer and flow and writes them into a fresh Bundle on each
 * read. The companion gives static factories: one returns an action with no arguments to the
 * login-completed screen, the other wraps the data class.
 */
package account

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalbenor.R

/**
 * Actions leaving the login screen of the upgrade graph.
 */
class LoginDirections private constructor() {
    /**
     * To the registration screen; the keys are the ones RegisterFragmentArgs reads.
     */
    data class ActionLoginFragmentToRegisterFragment(
        val referrer: String,
        val flow: Long = 0L
    ) : NavDirections {
        override val actionId: Int = R.id.action_loginFragment_to_registerFragment

        override val arguments: Bundle
            get() {
                // A new Bundle is built on every access, so changing it leaves this object
                // untouched; flow is 0 unless a caller passes one.
                val __result = Bundle()
                __result.putString("referrer", this.referrer)
                __result.putLong("flow", this.flow)
                return __result
            }
    }

    companion object {
        @JvmStatic
        fun actionLoginCompleted(): NavDirections =
                ActionOnlyNavDirections(R.id.action_loginFragment_to_upgradeLoginCompletedFragment)

        /**
         * Returns the login-to-registration action with referrer and flow passed through as given.
         */
        @JvmStatic
        fun actionToLogin(referrer: String, flow: Long = 0L): NavDirections =
                ActionLoginFragmentToRegisterFragment(referrer, flow)
    }
}
