/*
 * Shows the account registration form, checks the username, email and password against the server
 * through remote validators, and submits the form. In onViewCreated the flow and referrer values
 * are read from RegisterFragmentArgs. The flow value then picks the analytics event, which header
 * views appear, what the skip button does, and whether submission goes through
 * AuthManager.registerAndLogin or AccountClient.createUser. setFormEnabled(false) locks the form
 * and shows button progress while a request runs, and the failure callbacks unlock it. Each
 * failure callback first checks context, so a fragment detached mid-request leaves its views
 * alone.
 */
package com.jalbenor.dictionary.activity.login

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import butterknife.BindView
import butterknife.OnClick

import com.jalbenor.R
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.activity.ads.AbstractAdLoader
import com.jalbenor.dictionary.data.AuthManager
import com.jalbenor.dictionary.data.api.account.AccountClient
import com.jalbenor.dictionary.data.api.account.CustomLoginCallback
import com.jalbenor.dictionary.data.api.account.CustomValidationCallback
import com.jalbenor.dictionary.data.api.account.responses.BaseResponse
import com.jalbenor.dictionary.data.api.account.responses.ErrorResponse
import com.jalbenor.dictionary.data.api.account.responses.PasswordValidationResponse
import com.jalbenor.dictionary.data.api.account.responses.ValidationResponse
import com.jalbenor.dictionary.util.KeyboardUtils
import com.jalbenor.dictionary.util.MWStatsManager
import com.jalbenor.dictionary.widget.TypefaceTextView

import androidx.navigation.fragment.NavHostFragment

import javax.inject.Inject

import retrofit2.Retrofit

import app.ui.injection.MessageFragment

class RegisterFragment : MessageFragment() {

  @BindView(R.id.button_register)
  lateinit var buttonRegister:MWLoaderButton

  @set:Inject
  lateinit var adManager:AbstractAdLoader

  @BindView(R.id.button_close)
  lateinit var closeButton:ImageButton

  @BindView(R.id.disclaimer_text_view)
  lateinit var disclaimerTextView:TextView

  @BindView(R.id.emailEditText)
  lateinit var emailEditText:MWEditText

  /**
   * Chooses the registration path: 0 when the arguments carry no flow, and 1 or 2 for the other
   * branches below.
   */
  var flow:Long = 0

  @set:Inject
  lateinit var retrofit:Retrofit

  @BindView(R.id.passwordEditText)
  lateinit var passwordEditText:MWEditText

  @BindView(R.id.scroll_container)
  lateinit var scrollContainer:ScrollView

  @BindView(R.id.button_skip)
  lateinit var skipButton:TypefaceTextView

  @BindView(R.id.status_bar_background)
  lateinit var statusBarBackground:View

  @BindView(R.id.system_bar_background)
  lateinit var systemBarBackground:View

  @BindView(R.id.tvLogin)
  lateinit var tvLogin:TextView

  @BindView(R.id.upgradeSubtitle)
  lateinit var upgradeSubtitle:ViewGroup

  @BindView(R.id.usernameEditText)
  lateinit var usernameEditText:MWEditText

  @BindView(R.id.wotdCheckbox)
  lateinit var wotdCheckbox:CheckBox

  @set:Inject
  lateinit var accountClient:AccountClient

  @set:Inject
  lateinit var authManager:AuthManager
  /**
   * Sent as the "referrer" parameter of the register analytics events; it stays empty until
   * onViewCreated reads the arguments.
   */
  var referrer:String = ""
  override fun onCreate(savedInstanceState:Bundle?) {
    super.onCreate(savedInstanceState)
    // Injection runs here, before onViewCreated, so retrofit, accountClient and authManager are
    // set before any view callback uses them.
    JalbeNorDictionary.fromFragment(this).appComponentInstance.inject(this)
  }

  override fun onCreateView(inflater:LayoutInflater, container:ViewGroup?, savedInstanceState:Bundle?):View? {
    return inflater.inflate(R.layout.fragment_register, container, false)
  }

  override fun onViewCreated(view:View, savedInstanceState:Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    arguments?.let { flow = RegisterFragmentArgs.fromBundle(it).flow }
    // fromBundle throws if referrer is missing or null, and it reads flow as 0 when that key is
    // absent. For example, a bundle from newInstance("menu") gives flow 0 and referrer "menu".
    arguments?.let { RegisterFragmentArgs.fromBundle(it) }?.also { bundle ->
      flow = bundle.flow
      referrer = bundle.referrer
    }
    // Flows 0 and 1 log AccountRegister and flow 2 logs UpgradeAccountRegister; any other value
    // logs neither, while ViewRegistration below is logged in every case.
    when (flow) {
      0L, 1L -> MWStatsManager.event(
        requireContext(), MWStatsManager.Event.AccountRegister, true, mapOf("referrer" to referrer)
      )
      2L -> MWStatsManager.event(
        requireContext(), MWStatsManager.Event.UpgradeAccountRegister, true, mapOf("referrer" to referrer)
      )
    }
    MWStatsManager.event(
      requireContext(), MWStatsManager.Event.ViewRegistration, true, mapOf()
    )
    setupViews()
  }

  /**
   * The deprecated single-argument Html.fromHtml call is why DEPRECATION is suppressed.
   */
  @Suppress("DEPRECATION")
  private fun setupViews() = requireView().let { container ->
    ViewCompat.setOnApplyWindowInsetsListener(container) { _, windowInsets ->
      val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
      // Each background view is sized to the system bar inset on its side, and the scroll content
      // is padded by the same amounts. A 24px top inset, for example, gives a 24px status bar view
      // and 24px top padding. The insets are returned unconsumed.
      statusBarBackground.layoutParams.height = insets.top
      statusBarBackground.requestLayout()
      systemBarBackground.layoutParams.height = insets.bottom
      systemBarBackground.requestLayout()
      scrollContainer.setPadding(
        scrollContainer.paddingLeft, insets.top, scrollContainer.paddingRight, insets.bottom
      )
      windowInsets
    }
    setFormEnabled(true)
    // The skip button is shown and the close button hidden exactly when isWelcomeAction is true.
    updateSkipVisibility(isWelcomeAction)
    closeButton.visibility = if (!isWelcomeAction) View.VISIBLE else View.GONE
    // The upgrade subtitle and the login link appear only for flow 1.
    upgradeSubtitle.visibility = if (flow == 1L) View.VISIBLE else View.GONE
    tvLogin.visibility = if (flow == 1L) View.VISIBLE else View.GONE
    emailEditText.useEmailValidation()
    passwordEditText.usePasswordValidation()
    usernameEditText.useUsernameValidation()
    usernameEditText.setRemoteValidator { s, mwEditText -> validateUsername(s, mwEditText) }
    emailEditText.setRemoteValidator { s, mwEditText -> validateEmail(s, mwEditText) }
    passwordEditText.setRemoteValidator { s, mwEditText -> validatePassword(s, mwEditText) }
    // The skip button is hidden while the keyboard is shown
    KeyboardUtils.setKeyboardVisibilityListener(activity) { isKeyboardVisible ->
      updateSkipVisibility(!isKeyboardVisible && isWelcomeAction)
    }
    disclaimerTextView.text = Html.fromHtml(getString(R.string.disclaimer))
    disclaimerTextView.movementMethod = LinkMovementMethod.getInstance()
  }

  /**
   * One switch for the whole form: passing false disables every input and shows progress on the
   * register button, and passing true reverses both.
   */
  private fun setFormEnabled(state:Boolean) {
    emailEditText.isEnabled = state
    passwordEditText.isEnabled = state
    usernameEditText.isEnabled = state
    wotdCheckbox.isEnabled = state
    buttonRegister.isEnabled = state
    buttonRegister.setProgress(!state)
  }

  private fun updateSkipVisibility(isVisible:Boolean) {
    // The isInitialized check stops an UninitializedPropertyAccessException when the keyboard
    // listener fires before the view is bound or after it is gone.
    if (this::skipButton.isInitialized) skipButton.visibility = if (isVisible) View.VISIBLE else View.GONE
  }

  @OnClick
  fun onLoginClick() {
    listener?.onLoginSuccess()
  }

  @OnClick
  fun onRegisterClicked() {
    // The field values are captured before setFormEnabled(false) disables the inputs.
    val username = usernameEditText.text
    val email = emailEditText.text
    val password = passwordEditText.text
    val wotd = wotdCheckbox.isChecked
    setFormEnabled(false)
    when (flow) {
      // Flows 1 and 2 register and log in through AuthManager; every other flow value calls
      // createUser directly.
      1L, 2L -> authManager.registerAndLogin(
        username,
        password,
        email,
        wotd,
        activity,
        retrofit,
        object : AuthManager.AuthRegistrationCallback {
          override fun apiFail(response:ErrorResponse?, errorMessage:String?) {
            if (context == null) return
            // A null response only re-enables the form. Otherwise each field shows its own server
            // errors, and the remaining errors are shown only when the list is non-null and
            // non-empty.
            response?.let {
              emailEditText.setFieldError(it.getEmailErrors())
              passwordEditText.setFieldError(it.getPasswordErrors())
              usernameEditText.setFieldError(it.getUsernameErrors())
              if (it.getAllOtherErrors() != null && it.getAllOtherErrors().isNotEmpty())
                  showError(it.getAllOtherErrors())
            }
            setFormEnabled(true)
          }

          override fun fail(errorMessage:String) {
            if (context == null) return
            // An empty error message is replaced with the generic_error string.
            Toast.makeText(
              context, if (errorMessage.isEmpty()) context?.getString(R.string.generic_error) ?: "" else errorMessage,
              Toast.LENGTH_LONG
            ).show()
            setFormEnabled(true)
          }

          // The form stays disabled on success. Flow 2 passes true to onLoading and flow 1 passes
          // false, and `?: Unit` keeps the result a Unit when there is no listener.
          override fun success() = listener?.onLoading(flow == 2L) ?: Unit
        })
      else -> {
        accountClient.createUser(
          username,
          password,
          email,
          wotd
        ).enqueue(object : CustomLoginCallback<BaseResponse>(activity, retrofit) {
            override fun success(response:BaseResponse?) {
              // Unlike the AuthManager path, success here re-enables the form after
              // onLoading(false).
              listener?.onLoading(false)
              setFormEnabled(true)
            }

            override fun apiFail(response:ErrorResponse, errorMessage:String) {
              if (context == null) return
              emailEditText.setFieldError(response.getEmailErrors())
              passwordEditText.setFieldError(response.getPasswordErrors())
              usernameEditText.setFieldError(response.getUsernameErrors())
              // Here showError receives the remaining errors without the null or empty check used
              // in the AuthManager path.
              showError(response.getAllOtherErrors())
              setFormEnabled(true)
            }

            override fun fail(errorMessage:String) {
              if (context == null) return
              Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
              setFormEnabled(true)
            }
          })
      }
    }
  }

  private fun validateUsername(value:String, text:MWEditText) {
    val callback = object : CustomValidationCallback(activity, retrofit) {
      override fun success(body:ValidationResponse) {
        super.success(body)
        // A found value of true puts the server's explanation on the field; false or null marks
        // the field successful.
        if (body.found == true) text.setFieldError(body.explanation) else text.setSuccessState()
      }

      override fun apiFail(response:ErrorResponse, errorMessage:String) {
        super.apiFail(response, errorMessage)
        // Each override calls super first, so the base callback's handling runs before the field
        // is updated.
        text.setFieldError(errorMessage)
      }

      override fun fail(errorMessage:String) {
        super.fail(errorMessage)
        // Failures without an API error response go to showError rather than onto the field.
        showError(errorMessage)
      }
    }
    accountClient.checkUsername(value).enqueue(callback)
  }

  private fun validateEmail(value:String, text:MWEditText) {
    val callback = object : CustomValidationCallback(activity, retrofit) {
      override fun success(body:ValidationResponse) {
        super.success(body)
        // Handled the same way as the username check: found == true shows the explanation, and any
        // other value marks success.
        if (body.found == true) text.setFieldError(body.explanation) else text.setSuccessState()
      }

      override fun apiFail(response:ErrorResponse, errorMessage:String) {
        super.apiFail(response, errorMessage)
        text.setFieldError(errorMessage)
      }

      override fun fail(errorMessage:String) {
        super.fail(errorMessage)
        showError(errorMessage)
      }
    }
    accountClient.checkEmail(value).enqueue(callback)
  }

  private fun validatePassword(value:String, text:MWEditText) {
    val callback = object : CustomLoginCallback<PasswordValidationResponse>(activity, retrofit) {
      override fun success(body:PasswordValidationResponse?) {
        super.success(body)
        // A null body leaves the field unchanged. A strong result marks success, and anything
        // weaker passes the whole response to setFieldFeedback.
        body?.let { if (it.isValidationStateStrong) text.setSuccessState() else text.setFieldFeedback(body) }
      }

      override fun apiFail(response:ErrorResponse, errorMessage:String) {
        super.apiFail(response, errorMessage)
        text.setFieldError(errorMessage)
      }

      override fun fail(errorMessage:String) {
        super.fail(errorMessage)
        showError(errorMessage)
      }
    }
    accountClient.checkPassword(value).enqueue(callback)
  }

  @OnClick
  fun onSkipClicked() {
    // Flows 0 and 1 hand off to the listener, flow 2 pops this screen off the navigation back
    // stack, and any other value does nothing.
    when (flow) {
      0L, 1L -> listener?.onRegisterClick2()
      2L -> NavHostFragment.findNavController(this).popBackStack()
    }
  }

  companion object {

    @JvmStatic
    fun newInstance(referrer:String):RegisterFragment {
      val bundle = Bundle()
      // Only referrer is stored, so RegisterFragmentArgs.fromBundle reads flow as 0 for fragments
      // built here.
      bundle.putString("referrer", referrer)
      val fragment = RegisterFragment()
      fragment.arguments = bundle
      return fragment
    }
  }
}
