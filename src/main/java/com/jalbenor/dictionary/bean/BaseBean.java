/*
 * Base for beans kept in an Enroscar BeansContainer. It stores the application context of whatever
 * Context it receives, leaves both container lifecycle callbacks empty for subclasses to override,
 * and looks up the app object through AppUtils.
 */
package com.jalbenor.dictionary.bean;

import android.content.Context;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.util.AppUtils;
import com.stanfy.enroscar.beans.BeansContainer;
import com.stanfy.enroscar.beans.DestroyingBean;
import com.stanfy.enroscar.beans.InitializingBean;

/**
 * Base bean with convenience methods.
 */
public class BaseBean implements InitializingBean, DestroyingBean {

  /** Application Context. */
  private final Context context;

  /** Ctor. */
  public BaseBean(final Context context) {
    // Holding the application context rather than the one passed in means a long-lived bean does
    // not keep an activity reachable.
    this.context = context.getApplicationContext();
  }

  @Override
  public void onInitializationFinished(final BeansContainer container) {
    // nop
  }

  @Override
  public void onDestroy(final BeansContainer container) {
    // nop
  }

  /**
   * Returns null only when no context is held; otherwise the lookup is left to AppUtils.
   */
  public JalbeNorDictionary getApp() {
    if (context == null) {
      return null;
    }
    return AppUtils.getDictionary(context.getApplicationContext());
  }

  public Context getContext() {
    return context;
  }

}
