package app.di;

import com.jalbenor.dictionary.bean.GooglePlayBillingExceptionHandler;
import com.jalbenor.dictionary.bean.MWBillingExceptionHandler;
import com.jalbenor.dictionary.util.AppPreferences;

/**
 * The module of the objects shared across screens that need no other dependency: the billing
 * exception handler and the app-update preferences.
 */
public class ModuleHolder {

  public MWBillingExceptionHandler createBillingExceptionHandler() {
    return new GooglePlayBillingExceptionHandler();
  }

  public AppPreferences createAppPreferences() {
    return new AppPreferences();
  }
}
