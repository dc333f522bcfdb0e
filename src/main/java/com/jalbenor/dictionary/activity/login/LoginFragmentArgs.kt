/*
 * Holds the login fragment's navigation arguments and rebuilds them from a Bundle. Both flow and
 * referrer are required: fromBundle throws IllegalArgumentException when either key is missing or
 * when referrer is stored as null.
 */
package com.jalbenor.dictionary.activity.login

import android.os.Bundle

data class LoginFragmentArgs(
  val flow:Long,
  val referrer:String
                            ) {

  companion object {

    @JvmStatic
    fun fromBundle(bundle:Bundle):LoginFragmentArgs {
      // The class loader is set before any read so that the bundle can unparcel its contents with
      // this app's classes.
      bundle.classLoader = LoginFragmentArgs::class.java.classLoader
      val __flow: Long
      if (bundle.containsKey("flow")) {
        __flow = bundle.getLong("flow")
      } else {
        throw IllegalArgumentException("Required argument \"flow\" is missing and does not have an android:defaultValue")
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
      return LoginFragmentArgs(__flow, __referrer)
    }
  }
}
