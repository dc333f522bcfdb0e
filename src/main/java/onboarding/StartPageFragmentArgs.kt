/*
 * Reads the welcome screen's one navigation argument from a Bundle and falls back to true when the
 * key is absent.
 */
package onboarding

import android.os.Bundle

/**
 * Arguments of the welcome (start page) screen. isFromSubscription defaults to true, as in
 * UpgradeStartFragmentDirections.actionToWelcome.
 */
data class StartPageFragmentArgs(
    val isFromSubscription: Boolean = true
) {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): StartPageFragmentArgs {
            bundle.setClassLoader(StartPageFragmentArgs::class.java.classLoader)
            val __isFromSubscription: Boolean
            // Checks containsKey first because getBoolean returns false for a missing key, which
            // would override the true default.
            if (bundle.containsKey("isFromSubscription")) {
                __isFromSubscription = bundle.getBoolean("isFromSubscription")
            } else {
                __isFromSubscription = true
            }
            return StartPageFragmentArgs(__isFromSubscription)
        }
    }
}
