/*
 * Binds ForgotFragment's views by id and wires the reset, back and skip buttons to the fragment's
 * handlers through debouncing click listeners; unbind undoes all of it. The constructor throws
 * through Utils when a required view is missing or has the wrong type. unbind may run only once,
 * because a second call finds target cleared and throws IllegalStateException. The three click
 * views are kept in fields so unbind can remove their listeners.
 */
package com.jalbenor.dictionary.activity.login;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;

import com.jalbenor.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForgotFragment_ViewBinding implements Unbinder {
  public ForgotFragment target;

  public View viewButtonReset;
  public View viewButtonBack;
  public View viewButtonSkip;

  public ForgotFragment_ViewBinding(final ForgotFragment target, View source) {
    this.target = target;

    target.scrollContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'scrollContainer'", ScrollView.class);
    target.forgotFinishLayout = Utils.findRequiredViewAsType(source, R.id.forgot_finish, "field 'forgotFinishLayout'", LinearLayout.class);
    target.forgotFieldLayout = Utils.findRequiredViewAsType(source, R.id.forgot_field, "field 'forgotFieldLayout'", LinearLayout.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", MWEditText.class);
    View view;
    // The reset view is looked up once as a plain View for its listener and then cast for the
    // typed field; the description text names both uses for error messages.
    view = Utils.findRequiredView(source, R.id.button_reset, "field 'resetButton' and method 'onResetClicked'");
    target.resetButton = Utils.castView(view, R.id.button_reset, "field 'resetButton'", MWLoaderButton.class);
    viewButtonReset = view;
    // Butter Knife's debouncing listener ignores clicks that follow in quick succession, so a
    // double tap does not call onResetClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onResetClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_back, "field 'backButton' and method 'onBackButtonClicked'");
    target.backButton = Utils.castView(view, R.id.button_back, "field 'backButton'", ImageButton.class);
    viewButtonBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackButtonClicked();
      }
    });
    // The skip button has no field in the fragment, so it is looked up only to attach its click
    // handler.
    view = Utils.findRequiredView(source, R.id.button_skip, "method 'onSkipClicked'");
    viewButtonSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSkipClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local and clearing it first makes a repeated unbind fail at once.
    ForgotFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollContainer = null;
    target.forgotFinishLayout = null;
    target.forgotFieldLayout = null;
    target.emailEditText = null;
    target.resetButton = null;
    target.backButton = null;

    // Removing the listeners drops the references the click handlers hold to the fragment.
    viewButtonReset.setOnClickListener(null);
    viewButtonReset = null;
    viewButtonBack.setOnClickListener(null);
    viewButtonBack = null;
    viewButtonSkip.setOnClickListener(null);
    viewButtonSkip = null;
  }
}
