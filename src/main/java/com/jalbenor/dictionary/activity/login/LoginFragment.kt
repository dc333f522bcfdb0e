/*
 * Login screen reached from several flows. onCreate reads the flow and referrer from the arguments
 * and logs stats by flow. The view hides or shows skip, close, subtitle and register controls
 * according to the flow. Login goes through AuthManager. Success reports the flow to an attached
 * LoginListener, while failures re-enable the form with field or general errors. Skip, register
 * and forgot actions go to the base class listener or pop the navigation stack.
 */
package com.jalbenor.dictionary.activity.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import butterknife.BindView
import butterknife.OnClick
import com.jalbenor.R
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.activity.ads.AbstractAdLoader
import com.jalbenor.dictionary.data.AuthManager
import com.jalbenor.dictionary.util.AppPreferences2
import com.jalbenor.dictionary.util.KeyboardUtils
import com.jalbenor.dictionary.util.MWStatsManager
import com.jalbenor.dictionary.widget.TypefaceTextView
import javax.inject.Inject
import app.ui.injection.MessageFragment

class LoginFragment : MessageFragment() {

    @BindView(R.id.button_skip)
    internal lateinit var skipButton: TypefaceTextView

    @BindView(R.id.scroll_container)
    internal lateinit var scrollContainer: ScrollView

    @BindView(R.id.emailEditText)
    internal lateinit var emailEditText: MWEditText

    @BindView(R.id.passwordEditText)
    internal lateinit var passwordEditText: MWEditText

    @BindView(R.id.button_login)
    internal lateinit var loginButton: MWLoaderButton

    @BindView(R.id.tvRegister)
    internal lateinit var tvRegister: TextView

    @BindView(R.id.button_close)
    internal lateinit var closeButton: ImageButton

    @BindView(R.id.upgradeSubtitle)
    internal lateinit var upgradeSubtitle: ViewGroup

    @Inject
    internal lateinit var authManager: AuthManager

    @Inject
    internal lateinit var adsManager: AbstractAdLoader

    @Inject
    internal lateinit var preferenceManager: AppPreferences2

    /**
     * Defaults to 0 when there are no arguments. Values 0, 1 and 2 select different stats,
     * controls and skip behaviour.
     */
    internal var flowType: Long = 0L
    internal var referrer = ""

    /**
     * Set only when the hosting context implements LoginListener. Otherwise a successful login
     * notifies no one here.
     */
    internal var listener2: LoginListener? = null

    interface LoginListener {
        fun onLoggedIn(flowType: Long)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LoginListener) {
            listener2 = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = JalbeNorDictionary.fromFragment(this).getAppComponentInstance()
        appComponent.inject(this)
        val localArgs = arguments
        if (localArgs != null) {
            val loginArgs = LoginFragmentArgs.fromBundle(localArgs)
            flowType = loginArgs.flow
            referrer = loginArgs.referrer
        }
        // Flows 0 and 1 log AccountLogin and flow 2 logs UpgradeAccountLogin, both with the
        // referrer. Other values log neither, but every flow logs ViewLogin.
        if (flowType == 0L || flowType == 1L) {
            MWStatsManager.event(
                requireContext(),
                MWStatsManager.Event.AccountLogin,
                true,
                mapOf("referrer" to referrer)
            )
        } else if (flowType == 2L) {
            MWStatsManager.event(
                requireContext(),
                MWStatsManager.Event.UpgradeAccountLogin,
                true,
                mapOf("referrer" to referrer)
            )
        }
        MWStatsManager.event(requireContext(), MWStatsManager.Event.ViewLogin, true, emptyMap())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    /**
     * The keyboard listener is added on each resume and removed in onPause, so only one is active
     * while the screen is in front.
     */
    override fun onResume() {
        super.onResume()
        // The skip button is hidden while the keyboard is open
        KeyboardUtils.addKeyboardListener(activity) { isOpen ->
            setSkipVisible(!isOpen && canSkip())
        }
    }

    override fun onPause() {
        KeyboardUtils.removeKeyboardListener()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Skip and close are shown in opposite cases of canSkip. The upgrade subtitle and register
     * link appear only for flow 1.
     */
    private fun setupViews() {
        setSkipVisible(canSkip())
        closeButton.isVisible = canSkip().not()
        emailEditText.setValidationEnabled(false)
        passwordEditText.setValidationEnabled(false)
        setFormEnabled(true)
        upgradeSubtitle.isVisible = flowType == 1L
        tvRegister.isVisible = flowType == 1L
    }

    @OnClick
    fun onRegisterClick() {
        listener?.onForgotClick()
    }

    /**
     * The form is locked with progress shown while the request runs. The failure callbacks unlock
     * it, but success leaves it locked.
     */
    @OnClick
    fun onLoginClicked() {
        val email = emailEditText.text
        val password = passwordEditText.text
        setFormEnabled(false)
        authManager.login(email, password, object : AuthManager.AuthCallback {
            override fun apiFail(errorMessage: String) {
                // The callback may arrive after the fragment is detached, and then nothing on
                // screen is touched.
                if (context == null) return
                showError(getString(R.string.auth_error))
                setFormEnabled(true)
            }

            override fun fail(errorMessage: String) {
                if (context == null) return

                // A message equal to the credentials_fail string marks the email field and puts
                // the message on the password field. Any other message is shown as a general
                // error.
                if (errorMessage == getString(R.string.credentials_fail)) {
                    emailEditText.setErrorState()
                    passwordEditText.setFieldError(errorMessage)
                } else {
                    showError(errorMessage)
                }
                setFormEnabled(true)
            }

            override fun success() {
                listener2?.onLoggedIn(flowType)
            }
        })
    }

    @OnClick
    fun onSkipClicked() {
        // Flows 0 and 1 hand off through the base class listener's onRegisterClick2. Flow 2 pops
        // the navigation back stack. Other flows do nothing.
        when (flowType) {
            0L, 1L -> listener?.onRegisterClick2()
            2L -> findNavController().popBackStack()
            else -> {}
        }
    }

    @OnClick
    fun onForgotClicked() {
        listener?.onError()
    }

    /**
     * Skip is offered on the welcome (onboarding) path, as on the registration screen; elsewhere
     * the close button stands in for it.
     */
    fun canSkip(): Boolean = isWelcomeAction

    fun setSkipVisible(visible: Boolean) {
        skipButton.isVisible = visible
    }

    /**
     * Disables the fields and button together and shows button progress exactly while the form is
     * disabled.
     */
    private fun setFormEnabled(enabled: Boolean) {
        emailEditText.isEnabled = enabled
        passwordEditText.isEnabled = enabled
        loginButton.isEnabled = enabled
        loginButton.setProgress(enabled.not())
    }

    companion object {
        /**
         * Builds the arguments with flow 0 and the given referrer.
         */
        @JvmStatic
        fun newInstance(referrer: String): LoginFragment {
            val fragment = LoginFragment()
            val args = Bundle().apply {
                putString("referrer", referrer)
                putLong("flow", 0L)
            }
            fragment.apply { arguments = args }
            return fragment
        }
    }
}
