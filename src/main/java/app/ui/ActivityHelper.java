package app.ui;

import android.app.Activity;

/**
 * Base helper. The constructor ignores the activity, and start and stop do nothing.
 */
public class ActivityHelper {

  public ActivityHelper(Activity activity) {
  }

  public void start() {
    // default implementation does nothing
  }

  public void stop() {
    // default implementation does nothing
  }

}
