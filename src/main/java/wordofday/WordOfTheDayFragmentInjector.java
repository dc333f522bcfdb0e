/*
 * Assigns the events and the ad factory straight into WordOfTheDayFragment's public fields.
 */
package wordofday;

import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.util.DictionaryEvents;

import wotd.WordOfTheDayFragment;

/**
 * Sets the word-of-the-day page's date events and ad factory.
 */
public final class WordOfTheDayFragmentInjector {

  public static void injectEvents(WordOfTheDayFragment instance, DictionaryEvents events) {
    instance.events = events;
  }

  /**
   * adFactory has to be set before onCreate goes past its inject call, because it is used at once
   * to build the ad controller.
   */
  public static void injectAdFactory(WordOfTheDayFragment instance, AdsControllerFactory adFactory) {
    instance.adFactory = adFactory;
  }
}
