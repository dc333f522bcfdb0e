/*
 * Passes preferences and a view-model factory to a SubscriptionNagActivity through its setters,
 * one dependency per method. A second call replaces the value from the first, and nothing is
 * checked for null.
 */
package subscriptionnag;

import app.di.ViewModelFactory;

import com.jalbenor.dictionary.activity.upgrade.subscriptionnag.SubscriptionNagActivity;
import com.jalbenor.dictionary.util.AppPreferences2;

/**
 * Sets the subscription reminder's lateinit properties.
 */
public final class SubscriptionNagActivityInjector {

  public static void injectPreferenceManager(SubscriptionNagActivity instance, AppPreferences2 preferences) {
    instance.setPreferenceManager(preferences);
  }

  public static void injectViewModelFactory(SubscriptionNagActivity instance, ViewModelFactory viewModelFactory) {
    instance.setViewModelFactory(viewModelFactory);
  }
}
