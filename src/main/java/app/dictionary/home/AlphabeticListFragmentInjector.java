/*
 * Lets Dagger fill an AlphabeticListFragment: injectUtil writes a DictionaryEvents into the
 * wordOfTheDayProvider field, and injectMembers gets the app component from the fragment's context
 * and lets it do the injection.
 */
package app.dictionary.home;

import com.jalbenor.dictionary.JalbeNorDictionary;

import com.jalbenor.dictionary.activity.dictionary.AlphabeticListFragment;
import com.jalbenor.dictionary.util.DictionaryEvents;

import dagger.MembersInjector;

public final class AlphabeticListFragmentInjector implements MembersInjector<AlphabeticListFragment> {

  public static void injectUtil(AlphabeticListFragment instance, DictionaryEvents util) {
    instance.wordOfTheDayProvider = util;
  }

  @Override
  public void injectMembers(AlphabeticListFragment instance) {
    JalbeNorDictionary.getAppComponent(instance.requireContext()).inject(instance);
  }
}
