/*
 * Connects a RegistrationCompleteFragment to its inflated view. The constructor looks up the
 * required skip button in the source view and sends its debounced clicks to
 * target.onSkipClicked(), and unbind() detaches that listener. unbind() may run only once: a
 * second call finds target null and throws IllegalStateException.
 */
package com.jalbenor.dictionary.activity.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalbenor.R;

public class RegistrationCompleteFragment_ViewBinding implements Unbinder {
  public RegistrationCompleteFragment target;

  public View skipButton;

  public RegistrationCompleteFragment_ViewBinding(final RegistrationCompleteFragment target,
      View source) {
    this.target = target;

    View view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    skipButton.setOnClickListener(null);
    skipButton = null;
  }
}
