/*
 * Hands an UpgradeLoginCompletedFragment its view-model factory, preferences and
 * receipt-validation use case, each through the fragment's own setter. The three methods don't
 * depend on one another and can run in any order, but a property whose method never runs stays
 * unset.
 */
package upgrade;

import app.di.ViewModelFactory;

import com.jalbenor.dictionary.activity.upgrade.UpgradeLoginCompletedFragment;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase;
import com.jalbenor.dictionary.util.AppPreferences2;

/**
 * Sets the upgrade screen's lateinit properties.
 */
public final class UpgradeLoginCompletedFragmentInjector {

  public static void injectViewModelFactory(UpgradeLoginCompletedFragment instance, ViewModelFactory viewModelFactory) {
    instance.setViewModelFactory(viewModelFactory);
  }

  public static void injectPreferenceManager(UpgradeLoginCompletedFragment instance, AppPreferences2 preferences) {
    instance.setPreferenceManager(preferences);
  }

  public static void injectValidateReceiptUseCase(UpgradeLoginCompletedFragment instance, ValidateReceiptUseCase useCase) {
    instance.setValidateReceiptUseCase(useCase);
  }
}
