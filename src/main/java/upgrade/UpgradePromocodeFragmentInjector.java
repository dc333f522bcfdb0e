/*
 * Gives an UpgradePromocodeFragment its view-model factory through the fragment's
 * setViewmModelFactory setter; it is the only dependency set here.
 */
package upgrade;

import app.di.ViewModelFactory;

import com.jalbenor.dictionary.activity.upgrade.UpgradePromocodeFragment;

/**
 * Sets the promo-code screen's view-model factory.
 */
public final class UpgradePromocodeFragmentInjector {

  public static void injectViewModelFactory(UpgradePromocodeFragment instance, ViewModelFactory viewModelFactory) {
    instance.setViewmModelFactory(viewModelFactory);
  }
}
