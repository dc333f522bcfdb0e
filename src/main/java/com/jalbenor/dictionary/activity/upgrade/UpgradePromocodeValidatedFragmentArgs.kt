/*
 * Reads the promocode argument for the validated screen out of a navigation Bundle, the same
 * Bundle that UpgradePromocodeFragmentDirections writes.
 */
package com.jalbenor.dictionary.activity.upgrade

import android.os.Bundle

data class UpgradePromocodeValidatedFragmentArgs(
    val promocode: String
) {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle):UpgradePromocodeValidatedFragmentArgs {
            bundle.setClassLoader(UpgradePromocodeValidatedFragmentArgs::class.java.classLoader)
            val __promocode : String?
            if (bundle.containsKey("promocode")) {
                __promocode = bundle.getString("promocode")
                if (__promocode == null) {
                    throw IllegalArgumentException("Argument \"promocode\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"promocode\" is missing and does not have an android:defaultValue")
            }
            return UpgradePromocodeValidatedFragmentArgs(__promocode)
        }
    }
}
