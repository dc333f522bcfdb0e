/*
 * Each static method hands one dependency to the downgrade activity through its setter, not
 * through a field, and none of these methods depends on another having run first.
 */
package downgrade;

import app.di.ViewModelFactory;

import com.jalbenor.dictionary.activity.downgrade.DowngradeActivity;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase;
import com.jalbenor.dictionary.util.AppPreferences2;

/**
 * Sets the downgrade screen's lateinit properties.
 */
public final class DowngradeActivityInjector {

  /**
   * The instance must not be null, or the call throws NullPointerException.
   */
  public static void injectPreferenceManager(DowngradeActivity instance, AppPreferences2 preferences) {
    instance.setPreferenceManager(preferences);
  }

  public static void injectViewModelFactory(DowngradeActivity instance, ViewModelFactory viewModelFactory) {
    instance.setViewModelFactory(viewModelFactory);
  }

  public static void injectValidateReceiptUseCase(DowngradeActivity instance, ValidateReceiptUseCase useCase) {
    instance.setValidateReceiptUseCase(useCase);
  }
}
