/*
 * Extension point registered under the bean name CustomAppLogic. Subclasses may add beans to the
 * BeansManager editor and supply new-content tooltip text and a games menu fragment; the defaults
 * add nothing and return null.
 */
package com.jalbenor.dictionary.bean;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.stanfy.enroscar.beans.BeansManager;

public abstract class BaseCustomAppLogic extends BaseBean {

  /** Bean name and Bean class name. */
  public static final String BEAN_NAME = "CustomAppLogic";

  public BaseCustomAppLogic(final Context context) {
    super(context);
  }

  /**
   * Returns the same editor so overriding subclasses can keep chaining put calls on it.
   */
  public BeansManager.Editor initBeansManager(final BeansManager.Editor builder) {
    return builder;
  }

  public String getNewContentTooltipText() {
    return null;
  }

  public Fragment gamesMenuFragment() {
    return null;
  }

}
