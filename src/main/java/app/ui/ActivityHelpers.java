/*
 * Static lifecycle hooks for an activity; every method body is empty, so calls have no effect.
 */
package app.ui;

import android.app.Activity;

public class ActivityHelpers {

  public static void initActivity(Activity activity) {
  }

  public static void releaseActivity(Activity activity) {
  }

  public static void resetActivity(Activity activity) {
  }

}
