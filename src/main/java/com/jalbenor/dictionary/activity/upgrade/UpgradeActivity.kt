/*
 * Runs the upgrade flow inside a navigation host and turns login, registration and billing
 * callbacks into navigation steps. onCreate sets the layout, then either restarts the nav graph at
 * the welcome screen when PARAM_GO_TO_ACCOUNT_AFTER_SUBSCRIPTION is set, or stores the referrer
 * and logs two view events. Most callbacks and onBackPressed check
 * navController.currentDestination first, so one callback can navigate, close or do nothing
 * depending on the screen showing. Billing results reaching the activity are forwarded to the
 * upgrade fragments in the nav host, and start and finish pair their modal animations.
 */
package com.jalbenor.dictionary.activity.upgrade

import app.ui.injection.LoginCallbacks
import account.LoginDirections
import account.RegisterDirections
import account.WelcomeDirections
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.jalbenor.R
import com.jalbenor.dictionary.activity.login.LoginFragment
import com.jalbenor.dictionary.util.MWStatsManager

class UpgradeActivity : AppCompatActivity(), LoginFragment.LoginListener, LoginCallbacks {
  /**
   * Assigned in onCreate; every callback and onBackPressed reads it, so none of them may run
   * before onCreate.
   */
  lateinit var navController: NavController
  /**
   * Stays null when the go-to-account extra is set or no referrer was passed, and then no view or
   * cancel events are logged.
   */
  var referrer: String? = null


  /**
   * Acts only while the register screen is current: loading true closes the activity, false
   * navigates with RegisterDirections.actionRegister(true).
   */
  override fun onLoading(loading: Boolean) {
    if (
      navController.currentDestination?.id != R.id.registerFragment) {
      return
    }

    if (loading) {
      finish()
    } else {
      val directions = RegisterDirections.actionRegister(true)
      navController.navigate(directions)
    }
  }

  /**
   * Every exit path, including the callbacks and back handling, goes through this override, so
   * each one gets the modal_out transition.
   */
  override fun finish() {
    super.finish()
    overridePendingTransition(R.anim.no_change, R.anim.modal_out)
  }

  /**
   * From register it pops back one screen; from welcome it moves to register with arguments 2 and
   * "subscribed"; on any other screen it does nothing.
   */
  override fun onLoginSuccess() {

    val navController = navController
    if (navController.currentDestination?.id == R.id.registerFragment) {
      navController.popBackStack()
    } else if (navController.currentDestination?.id == R.id.welcomeFragment) {
      navController.navigate(WelcomeDirections.actionWelcomeToRegister(2, "subscribed"))
    }
  }

  /**
   * Ignored unless the login screen is current; status 2L closes the activity, and any other value
   * moves on to the login-completed step.
   */
  override fun onLoggedIn(status: Long) {

    if (navController.currentDestination?.id != R.id.loginFragment) {
      return
    }


    if (status == 2L) {
      finish()
    } else {
      val directions = LoginDirections.actionLoginCompleted()
      navController.navigate(directions)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Billing results arrive here; pass them on to the upgrade screens inside the nav host
    supportFragmentManager.fragments.forEach {
      // Only fragments inside a NavHostFragment's child manager are searched, and only the three
      // listed types receive the result.
      if (it is NavHostFragment) {
        it.childFragmentManager.fragments.forEach { childFragment ->
          if (
            childFragment is UpgradePromocodeValidatedFragment
            || childFragment is UpgradeLoginCompletedFragment
            || childFragment is UpgradeStartFragment
          ) {
            childFragment.onActivityResult(requestCode, resultCode, data)
          }
        }
      }
    }
  }

  /**
   * On welcome it logs a skip event tagged "subscribed" and closes; on the upgrade start screen it
   * logs a cancel event when a referrer exists and closes; elsewhere default back handling
   * applies.
   */
  override fun onBackPressed() {
    if (navController.currentDestination?.id == R.id.welcomeFragment) {
      MWStatsManager.event(
        this,
        MWStatsManager.Event.UpgradeAccountSkip,
        true,
        mapOf("referrer" to "subscribed")
      )
      onRegisterClick2()
      return
    } else if (navController.currentDestination?.id == R.id.upgradeStartFragment) {
      referrer?.let {
        MWStatsManager.event(this, MWStatsManager.Event.UpgradeCanceled, true, mapOf("source" to it)) }
      finish()
      return
    }
    super.onBackPressed()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    enableEdgeToEdge()
    setContentView(R.layout.activity_upgrade)

    // Must follow setContentView, because the nav host fragment is part of that layout.
    navController = findNavController(R.id.nav_host_fragment)
    if (intent.getBooleanExtra("PARAM_GO_TO_ACCOUNT_AFTER_SUBSCRIPTION", false)) {
      val inflater = navController.navInflater
      // The graph is inflated again so its start destination can be changed to welcomeFragment
      // before it is set on the controller.
      val navGraph = inflater.inflate(R.navigation.upgrade_nav)
      navGraph.setStartDestination(R.id.welcomeFragment)
      navController.graph = navGraph
    } else {
      referrer = intent.getStringExtra("PARAM_REFERRER")
      referrer?.let {

        // Both events carry the same referrer as their source.
        MWStatsManager.event(this, MWStatsManager.Event.ViewPossibleUpgrade, true, mapOf("source" to it))
        MWStatsManager.event(this, MWStatsManager.Event.ViewUpgrade, true, mapOf("source" to it))
      }

    }
  }

  override fun onRegisterClick2() {
    finish()
  }

  /**
   * Does nothing if there is no current destination; on welcome it navigates with ("subscribed",
   * 2), on any other screen with ("upgrade", 1).
   */
  override fun onForgotClick() {
    navController.currentDestination?.apply {
      val directions = if (id == R.id.welcomeFragment) {
        WelcomeDirections.actionWelcome("subscribed",  2)
      } else {
        LoginDirections.actionToLogin("upgrade", 1)
      }
      navController.navigate(directions)
    }
  }

  override fun onError() {
    // Navigating by action id works only when the current destination defines that action;
    // otherwise NavController throws IllegalArgumentException.
    navController.navigate(R.id.action_loginFragment_to_forgotFragment)
  }

  companion object {

    @JvmStatic
    fun start(activity: Activity, referrer: String) {
      val intent = Intent(activity, UpgradeActivity::class.java)
      intent.putExtra("PARAM_REFERRER", referrer)
      activity.startActivity(intent)
      activity.overridePendingTransition(R.anim.modal_in, R.anim.no_change)
    }
  }
}
