/*
 * Binds LoginActivity's main_container and clears it on unbind; the constructor throws through
 * Utils if the view is missing or is not a ViewGroup, and a second unbind throws
 * IllegalStateException because target is already cleared.
 */
package com.jalbenor.dictionary.activity.login;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.jalbenor.R;

import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainer = null;
  }
}
