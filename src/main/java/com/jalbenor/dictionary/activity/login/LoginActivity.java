/*
 * Hosts the welcome, login, registration, reset and completion screens, and picks the first one
 * from the INTENT_EXTRA_ACTION extra that the static start methods set. The fragments report back
 * through the LoginListener and LoginCallbacks methods. Each of these either shows another
 * fragment or calls finish, and finish marks the welcome screen as done in the injected
 * AppPreferences2. The reauthentication start also carries a masked username, which is shown in a
 * dialog.
 */
package com.jalbenor.dictionary.activity.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.ui.ContainerActivity;
import app.ui.injection.LoginCallbacks;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.util.AppPreferences2;
import com.stanfy.enroscar.views.GUIUtils;

import javax.inject.Inject;

import androidx.activity.EdgeToEdge;

public class LoginActivity extends ContainerActivity implements LoginFragment.LoginListener, LoginCallbacks {

    public static final String INTENT_EXTRA_ACTION = "INTENT_EXTRA_ACTION";
    public static final String INTENT_EXTRA_ACTION_WELCOME = "INTENT_EXTRA_ACTION_WELCOME";
    public static final String INTENT_EXTRA_ACTION_LOGIN = "INTENT_EXTRA_ACTION_LOGIN";
    public static final String INTENT_EXTRA_ACTION_REGISTER = "INTENT_EXTRA_ACTION_REGISTER";

    public static final String INTENT_EXTRA_ACTION_REAUTHENTICATION_LOGIN =
            "INTENT_EXTRA_ACTION_REAUTHENTICATION_LOGIN";
    public static final String INTENT_EXTRA_REAUTHENTICATION_MASKED_USERNAME =
            "INTENT_EXTRA_REAUTHENTICATION_MASKED_USERNAME";

    @BindView(R.id.main_container)
    ViewGroup mainContainer;

    @Inject
    public AppPreferences2 sessionManager;

    /**
     * Each start method sets one action value that onCreate reads; this one opens the welcome
     * screen.
     */
    public static void start(Context context){
        Intent starter = new Intent(context, LoginActivity.class);
        starter.putExtra(INTENT_EXTRA_ACTION, INTENT_EXTRA_ACTION_WELCOME);
        context.startActivity(starter);
    }

    public static void startLogin(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        starter.putExtra(INTENT_EXTRA_ACTION, INTENT_EXTRA_ACTION_LOGIN);
        context.startActivity(starter);
    }

    public static void startWithLoginData(Context context, String maskedUsername) {
        Intent starter = new Intent(context, LoginActivity.class);
        starter.putExtra(INTENT_EXTRA_ACTION, INTENT_EXTRA_ACTION_REAUTHENTICATION_LOGIN);
        starter.putExtra(INTENT_EXTRA_REAUTHENTICATION_MASKED_USERNAME, maskedUsername);
        // If a LoginActivity is already in the task, it is brought to the front instead of a new
        // one being created.
        starter.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(starter);
    }

    public static void startRegister(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        starter.putExtra(INTENT_EXTRA_ACTION, INTENT_EXTRA_ACTION_REGISTER);
        context.startActivity(starter);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // Injection comes before any screen is shown, so sessionManager is set before finish() can
        // run.
        JalbeNorDictionary.from(this).getAppComponentInstance().inject(this);

        setContentView(R.layout.activity_login);
        // Must follow setContentView, since it looks up main_container in the inflated layout.
        ButterKnife.bind(this);
        setSupportActionBar(GUIUtils.find(this, R.id.toolbar));

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_background));

       // Relies on the toolbar installed by setSupportActionBar just above.
       getSupportActionBar().show();

        // With no extras, no fragment is added. With extras but no action, the default "" matches
        // no branch and the welcome screen is shown.
        if (getIntent().getExtras() != null) {

            final String action = getIntent().getExtras().getString(INTENT_EXTRA_ACTION, "");

            if (action.equals(INTENT_EXTRA_ACTION_LOGIN)) {
                showFragmentAnimated(LoginFragment.newInstance("account"), "default", false);
            } else if (action.equals(INTENT_EXTRA_ACTION_REAUTHENTICATION_LOGIN)){
                showFragmentAnimated(LoginFragment.newInstance("reauthenticate"), "default", false);

                final String maskedUsername = getIntent().getExtras().getString(INTENT_EXTRA_REAUTHENTICATION_MASKED_USERNAME, "");
                // Formats the masked username into the relogin_dialog text and shows it over the
                // reauthentication login screen.
                showMessageDialog(this.getString(R.string.relogin_dialog, maskedUsername));
            } else if (action.equals(INTENT_EXTRA_ACTION_REGISTER)) {
                showFragmentAnimated(RegisterFragment.newInstance("account"), "default", false);
            } else {
                // welcome action or any other action
                showFragmentAnimated(new WelcomeFragment(), "default", false);
            }
        }

    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRegisterClick2() {
        finish();
    }

    @Override public void onLoggedIn(long userId) {
        Toast.makeText(this,R.string.login_success,Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onLoginSuccess() {
        showFragment(LoginFragment.newInstance("welcome"));
    }

    @Override
    public void onForgotClick() {
        showFragment(RegisterFragment.newInstance("welcome"));
    }

    @Override public void onLoading(boolean isRegistrationFinished) {
        popToRoot();
        showFragment(new RegistrationCompleteFragment());
    }

    @Override
    public void onError() {
        showFragment(new ForgotFragment());
    }

    /**
     * Every call to finish() records the welcome screen as finished, whether it comes after login
     * or from onRegisterClick2.
     */
    @Override public void finish() {
        sessionManager.setWelcomeScreenFinished(true);
        super.finish();
    }

    public void showMessageDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, LoginActivity::dismissDialog)
                .create()
                .show();
    }

    /**
     * Used as a method reference for the OK button; it dismisses the dialog whichever button was
     * pressed.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
