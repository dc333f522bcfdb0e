/*
 * Assigns RegisterFragment's view fields from the inflated layout and connects four clickable
 * views to its handlers: register, skip, close and the login link. Skip and close both call
 * onSkipClicked. Each clicked view is kept in a field here only so that unbind can remove its
 * listener. unbind nulls every assigned fragment field and throws if called twice, and any missing
 * id aborts the constructor with an exception from Utils.
 */
package com.jalbenor.dictionary.activity.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalbenor.R;
import com.jalbenor.dictionary.widget.TypefaceTextView;

public final class RegisterFragment_ViewBinding implements Unbinder {
  public RegisterFragment target;

  public View registerClickView;

  public View skipClickView;

  public View closeClickView;

  public View loginLinkClickView;

  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    target.scrollContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'scrollContainer'", ScrollView.class);
    // Three MWEditText fields are bound here (email, username and password), each by its own id.
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", MWEditText.class);
    target.usernameEditText = Utils.findRequiredViewAsType(source, R.id.usernameEditText, "field 'usernameEditText'", MWEditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", MWEditText.class);
    target.wotdCheckbox = Utils.findRequiredViewAsType(source, R.id.wotdCheckbox, "field 'wotdCheckbox'", CheckBox.class);
    // The listener goes on the MWLoaderButton itself; while the button is in progress and
    // disabled, it gets no click, so onRegisterClicked does not run again.
    view = Utils.findRequiredView(source, R.id.button_register, "field 'buttonRegister' and method 'onRegisterClicked'");
    target.buttonRegister = Utils.castView(view, R.id.button_register, "field 'buttonRegister'", MWLoaderButton.class);
    registerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRegisterClicked();
      }
    });
    target.disclaimerTextView = Utils.findRequiredViewAsType(source, R.id.disclaimer_text_view, "field 'disclaimerTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_skip, "field 'skipButton' and method 'onSkipClicked'");
    target.skipButton = Utils.castView(view, R.id.button_skip, "field 'skipButton'", TypefaceTextView.class);
    skipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSkipClicked();
      }
    });
    // Close shares the onSkipClicked handler with the skip button.
    view = Utils.findRequiredView(source, R.id.button_close, "field 'closeButton' and method 'onSkipClicked'");
    target.closeButton = Utils.castView(view, R.id.button_close, "field 'closeButton'", ImageButton.class);
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSkipClicked();
      }
    });
    target.upgradeSubtitle = Utils.findRequiredViewAsType(source, R.id.upgradeSubtitle, "field 'upgradeSubtitle'", ViewGroup.class);
    // The login link calls onLoginClick, which is a different method from the onLoginClicked
    // handler that LoginFragment's binding uses.
    view = Utils.findRequiredView(source, R.id.tvLogin, "field 'tvLogin' and method 'onLoginClick'");
    target.tvLogin = Utils.castView(view, R.id.tvLogin, "field 'tvLogin'", TextView.class);
    loginLinkClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLoginClick();
      }
    });
    // Both bar backgrounds are plain Views and have no click handlers.
    target.systemBarBackground = Utils.findRequiredView(source, R.id.system_bar_background, "field 'systemBarBackground'");
    target.statusBarBackground = Utils.findRequiredView(source, R.id.status_bar_background, "field 'statusBarBackground'");
  }

  @Override
  public void unbind() {
    RegisterFragment target = this.target;
    // Nulling target first makes a repeated unbind throw before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollContainer = null;
    target.emailEditText = null;
    target.usernameEditText = null;
    target.passwordEditText = null;
    target.wotdCheckbox = null;
    target.buttonRegister = null;
    target.disclaimerTextView = null;
    target.skipButton = null;
    target.closeButton = null;
    target.upgradeSubtitle = null;
    target.tvLogin = null;
    target.systemBarBackground = null;
    target.statusBarBackground = null;

    // Only the four views that have handlers need their listeners removed; the other fields are
    // simply nulled above.
    registerClickView.setOnClickListener(null);
    registerClickView = null;
    skipClickView.setOnClickListener(null);
    skipClickView = null;
    closeClickView.setOnClickListener(null);
    closeClickView = null;
    loginLinkClickView.setOnClickListener(null);
    loginLinkClickView = null;
  }
}
