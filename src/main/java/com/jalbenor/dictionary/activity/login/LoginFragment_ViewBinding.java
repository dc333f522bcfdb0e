/*
 * Connects a LoginFragment's view fields to views in an inflated layout and sends taps on five
 * views to the fragment's handler methods. The constructor finds each required view by id, casts
 * it to the field's type and installs a debouncing click listener. Each clicked view is also kept
 * in a field here so that unbind can detach its listener later. unbind nulls every assigned
 * fragment field and throws if it is called a second time.
 */
package com.jalbenor.dictionary.activity.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalbenor.R;
import com.jalbenor.dictionary.widget.TypefaceTextView;

public final class LoginFragment_ViewBinding implements Unbinder {
  public LoginFragment target;

  /**
   * Each ...ClickView field exists only so unbind can remove the listener that the constructor
   * placed on that view.
   */
  public View registerClickView;

  public View loginClickView;

  public View skipClickView;

  public View closeClickView;

  public View forgotClickView;

  /**
   * source is the root that ids are searched under; if any id is missing, Utils throws with a
   * message that names the field or method, so binding stops part way.
   */
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.scrollContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'scrollContainer'", ScrollView.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", MWEditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", MWEditText.class);
    target.upgradeSubtitle = Utils.findRequiredViewAsType(source, R.id.upgradeSubtitle, "field 'upgradeSubtitle'", ViewGroup.class);
    // One lookup serves both the tvRegister field and its click handler, so the same view instance
    // is cast, stored and given the listener.
    view = Utils.findRequiredView(source, R.id.tvRegister, "field 'tvRegister' and method 'onRegisterClick'");
    target.tvRegister = Utils.castView(view, R.id.tvRegister, "field 'tvRegister'", TextView.class);
    registerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRegisterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_login, "field 'loginButton' and method 'onLoginClicked'");
    target.loginButton = Utils.castView(view, R.id.button_login, "field 'loginButton'", MWLoaderButton.class);
    loginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_skip, "field 'skipButton' and method 'onSkipClicked'");
    target.skipButton = Utils.castView(view, R.id.button_skip, "field 'skipButton'", TypefaceTextView.class);
    skipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSkipClicked();
      }
    });
    // Close runs the same onSkipClicked handler as skip, so both taps take the same path in the
    // fragment.
    view = Utils.findRequiredView(source, R.id.button_close, "field 'closeButton' and method 'onSkipClicked'");
    target.closeButton = Utils.castView(view, R.id.button_close, "field 'closeButton'", ImageButton.class);
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSkipClicked();
      }
    });
    // The forgot view gets a handler but no fragment field, so unbind only clears its listener.
    view = Utils.findRequiredView(source, R.id.button_forgot, "method 'onForgotClicked'");
    forgotClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onForgotClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // Copying target to a local and nulling the field before the work means a repeated unbind
    // fails fast instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollContainer = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.upgradeSubtitle = null;
    target.tvRegister = null;
    target.loginButton = null;
    target.skipButton = null;
    target.closeButton = null;

    // Removing each listener drops the anonymous listener objects, which hold a reference to the
    // fragment.
    registerClickView.setOnClickListener(null);
    registerClickView = null;
    loginClickView.setOnClickListener(null);
    loginClickView = null;
    skipClickView.setOnClickListener(null);
    skipClickView = null;
    closeClickView.setOnClickListener(null);
    closeClickView = null;
    forgotClickView.setOnClickListener(null);
    forgotClickView = null;
  }
}
