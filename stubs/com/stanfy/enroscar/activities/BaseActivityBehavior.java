// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: an activity behavior whose lifecycle hooks the activity calls.
package com.stanfy.enroscar.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

/** Common activity behavior; the activity calls these hooks from its own lifecycle methods. */
public class BaseActivityBehavior {

  /** The activity. */
  private final Activity activity;

  public BaseActivityBehavior(final Activity activity) {
    this.activity = activity;
  }

  /** @return the activity this behavior belongs to */
  public Activity getActivity() {
    return activity;
  }

  public void onCreate(final Bundle savedInstanceState) { }

  public void onStart() { }

  public void onRestart() { }

  public void onResume() { }

  public void onPause() { }

  public void onStop() { }

  public void onDestroy() { }

  public void onSaveInstanceState(final Bundle outState) { }

  public void onRestoreInstanceState(final Bundle savedInstanceState) { }

  public void onContentChanged() { }

  /** @return true if the menu is handled here */
  public boolean onCreateOptionsMenu(final Menu menu) {
    return false;
  }

  /** @return true if the item is handled here */
  public boolean onOptionsItemSelected(final MenuItem item) {
    return false;
  }

  public void onOptionsMenuClosed(final Menu menu) { }

  /** @return true if the key is handled here */
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    return false;
  }

}
