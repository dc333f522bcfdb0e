// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: the bean that builds activity behaviors.
package com.stanfy.enroscar.activities;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.stanfy.enroscar.beans.BeansManager;
import com.stanfy.enroscar.beans.EnroscarBean;

/** Builds the behavior of each activity; a subclass put into the beans container replaces it. */
@EnroscarBean(value = ActivityBehaviorFactory.BEAN_NAME)
public class ActivityBehaviorFactory {

  /** Bean name (inherited by subclasses). */
  public static final String BEAN_NAME = "ActivityBehaviorFactory";

  /** @return a new behavior for the activity */
  public BaseActivityBehavior createBehavior(final Activity activity) {
    return new BaseActivityBehavior(activity);
  }

  /**
   * Builds the activity's behavior with the factory bean of its application's container
   * (the default factory if none was put).
   */
  public static BaseActivityBehavior createBehavior(final FragmentActivity activity) {
    ActivityBehaviorFactory factory =
        BeansManager.get(activity).getContainer().getBean(ActivityBehaviorFactory.class);
    if (factory == null) {
      factory = new ActivityBehaviorFactory();
    }
    return factory.createBehavior((Activity) activity);
  }

}
