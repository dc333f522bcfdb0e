/*
 * Binds a WelcomeFragment to its inflated view. The constructor fills the fragment's title,
 * subtitle and container fields from required views, then attaches debounced click listeners that
 * call onRegisterClicked, onLoginClicked and onSkipClicked on the fragment. The three button views
 * are kept in fields so that unbind() can detach their listeners. unbind() nulls the fragment's
 * bound fields and the button references, and throws IllegalStateException if it is called again
 * after the bindings were cleared.
 */
package com.jalbenor.dictionary.activity.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalbenor.R;

public class WelcomeFragment_ViewBinding implements Unbinder {
  public WelcomeFragment target;

  public View registerButton;

  public View loginButton;

  public View skipButton;

  public WelcomeFragment_ViewBinding(final WelcomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view is not of the given class;
    // the description string names the field in that failure.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'container'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.button_register, "method 'onRegisterClicked'");
    registerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_login, "method 'onLoginClicked'");
    loginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_skip, "method 'onSkipClicked'");
    skipButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before this.target is cleared, so the fragment's fields can still be
    // nulled below.
    WelcomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubTitle = null;
    target.container = null;

    registerButton.setOnClickListener(null);
    registerButton = null;
    loginButton.setOnClickListener(null);
    loginButton = null;
    skipButton.setOnClickListener(null);
    skipButton = null;
  }
}
