package account

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalbenor.R

/**
 * Actions leaving the welcome screen of the upgrade graph. The argument order follows the
 * arguments class of each destination: flow first for login, referrer first for registration.
 */
class WelcomeDirections private constructor() {
    data class ActionWelcomeFragmentToLoginFragment(
        val flow: Long,
        val referrer: String
    ) : NavDirections {
        override val actionId: Int = R.id.action_welcomeFragment_to_loginFragment

        override val arguments: Bundle
            get() {
                val __result = Bundle()
                __result.putLong("flow", this.flow)
                __result.putString("referrer", this.referrer)
                return __result
            }
    }

    data class ActionWelcomeFragmentToRegisterFragment(
        val referrer: String,
        val flow: Long = 0L
    ) : NavDirections {
        override val actionId: Int = R.id.action_welcomeFragment_to_registerFragment

        override val arguments: Bundle
            get() {
                val __result = Bundle()
                __result.putString("referrer", this.referrer)
                __result.putLong("flow", this.flow)
                return __result
            }
    }

    companion object {
        /**
         * Login button: to the login screen.
         */
        @JvmStatic
        fun actionWelcomeToRegister(flow: Long, referrer: String): NavDirections =
                ActionWelcomeFragmentToLoginFragment(flow, referrer)

        /**
         * Register button: to the registration screen.
         */
        @JvmStatic
        fun actionWelcome(referrer: String, flow: Long = 0L): NavDirections =
                ActionWelcomeFragmentToRegisterFragment(referrer, flow)
    }
}
