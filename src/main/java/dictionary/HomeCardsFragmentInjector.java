/*
 * Each static method writes one dependency straight into a field of an already built
 * HomeCardsFragment, with no checks of its own.
 */
package dictionary;

import app.dictionary.home.HomeCardsFragment;

import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.data.WotdUnit;

/**
 * Sets the home cards' word-of-the-day source and ad factory.
 */
public final class HomeCardsFragmentInjector {

  /**
   * Overwrites any earlier value; a null is stored as is.
   */
  public static void injectWotdUnit(HomeCardsFragment instance, WotdUnit wotdUnit) {
    instance.wotdUnit = wotdUnit;
  }

  public static void injectAdFactory(HomeCardsFragment instance, AdsControllerFactory adFactory) {
    instance.adFactory = adFactory;
  }
}
