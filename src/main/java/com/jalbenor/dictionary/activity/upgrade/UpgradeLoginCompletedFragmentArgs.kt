/*
 * Rebuilds the login-completed screen's one flag from a navigation Bundle, and treats a missing
 * "isCreated" key as false, so the argument is optional.
 */
package com.jalbenor.dictionary.activity.upgrade

import android.os.Bundle

data class UpgradeLoginCompletedFragmentArgs(
    val isCreated: Boolean = false
) {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle):UpgradeLoginCompletedFragmentArgs {
            // Sets the class loader before any value is read, so parcelled values in the bundle
            // are resolved against this app's classes.
            bundle.setClassLoader(UpgradeLoginCompletedFragmentArgs::class.java.classLoader)
            val __isCreated : Boolean
            if (bundle.containsKey("isCreated")) {
                __isCreated = bundle.getBoolean("isCreated")
            } else {
                __isCreated = false
            }
            return UpgradeLoginCompletedFragmentArgs(__isCreated)
        }
    }
}
