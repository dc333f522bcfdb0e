package app.dictionary.home;

import com.jalbenor.dictionary.activity.dictionary.AlphabeticListFragment;
import com.jalbenor.dictionary.util.DictionaryEvents;

import eh.a_2;

/**
 * Assigns the given DictionaryEvents to the fragment's wordOfTheDayProvider field. No null check.
 */
public final class AlphabeticListFragmentInjector implements a_2<AlphabeticListFragment> {

  public static void injectUtil(AlphabeticListFragment instance, DictionaryEvents util) {
    instance.wordOfTheDayProvider = util;
  }
}
