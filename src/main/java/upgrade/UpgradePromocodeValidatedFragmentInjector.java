/*
 * Sets the view-model factory, preferences and receipt-validation use case on an
 * UpgradePromocodeValidatedFragment, one setter call per method. The calls don't depend on one
 * another, so their order is free, but each property stays unset until its own method has run.
 */
package upgrade;

import app.di.ViewModelFactory;

import com.jalbenor.dictionary.activity.upgrade.UpgradePromocodeValidatedFragment;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase;
import com.jalbenor.dictionary.util.AppPreferences2;

/**
 * Sets the upgrade screen's lateinit properties.
 */
public final class UpgradePromocodeValidatedFragmentInjector {

  public static void injectViewModelFactory(UpgradePromocodeValidatedFragment instance, ViewModelFactory viewModelFactory) {
    instance.setViewModelFactory(viewModelFactory);
  }

  public static void injectPreferenceManager(UpgradePromocodeValidatedFragment instance, AppPreferences2 preferences) {
    instance.setPreferenceManager(preferences);
  }

  public static void injectValidateReceiptUseCase(UpgradePromocodeValidatedFragment instance, ValidateReceiptUseCase useCase) {
    instance.setValidateReceiptUseCase(useCase);
  }
}
