/*
 * Holds the register fragment's navigation arguments and rebuilds them from a Bundle. flow is
 * optional and defaults to 0L, but referrer is required, so fromBundle throws
 * IllegalArgumentException when it is missing or null.
 */
package com.jalbenor.dictionary.activity.login

import android.os.Bundle

data class RegisterFragmentArgs(
  val referrer:String,
  val flow:Long = 0L
                               ) {

  companion object {

    @JvmStatic
    fun fromBundle(bundle:Bundle):RegisterFragmentArgs {
      bundle.classLoader = RegisterFragmentArgs::class.java.classLoader
      val __flow: Long
      __flow = if (bundle.containsKey("flow")) {
        bundle.getLong("flow")
      } else {
        0L
      }
      val __referrer: String?
      if (bundle.containsKey("referrer")) {
        __referrer = bundle.getString("referrer")
        if (__referrer == null) {
          throw IllegalArgumentException("Argument \"referrer\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"referrer\" is missing and does not have an android:defaultValue")
      }
      // The constructor takes referrer first, which is the reverse of the order in which the
      // values are read above.
      return RegisterFragmentArgs(__referrer, __flow)
    }
  }
}
