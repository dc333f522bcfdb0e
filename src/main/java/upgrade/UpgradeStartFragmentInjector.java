/*
 * Gives an UpgradeStartFragment its view-model factory, preferences and receipt-validation use
 * case through the fragment's setters. Each method sets one property and can run in any order; a
 * property whose method is skipped stays unset.
 */
package upgrade;

import app.di.ViewModelFactory;

import com.jalbenor.dictionary.activity.upgrade.UpgradeStartFragment;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase;
import com.jalbenor.dictionary.util.AppPreferences2;

/**
 * Sets the upgrade screen's lateinit properties.
 */
public final class UpgradeStartFragmentInjector {

  public static void injectViewModelFactory(UpgradeStartFragment instance, ViewModelFactory viewModelFactory) {
    instance.setViewModelFactory(viewModelFactory);
  }

  public static void injectPreferenceManager(UpgradeStartFragment instance, AppPreferences2 preferences) {
    instance.setPreferenceManager(preferences);
  }

  public static void injectValidateReceiptUseCase(UpgradeStartFragment instance, ValidateReceiptUseCase useCase) {
    instance.setValidateReceiptUseCase(useCase);
  }
}
