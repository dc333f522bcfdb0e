/*
 * Writes four dependencies straight into WordPagerFragment fields whose names differ from the
 * parameters: events go to wordHistory, the ad factory to adManager, the status provider to
 * subscriptionStatus and the data store to historyRepository.
 */
package wordpager;

import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.activity.dictionary.wordpager.WordPagerFragment;
import com.jalbenor.dictionary.domain.usecases.UserSubscriptionStatusProvider;
import com.jalbenor.dictionary.util.DictionaryEvents;

import history.DataStore;

/**
 * Sets the word pager's injected fields.
 */
public final class WordPagerFragmentInjector {

  /**
   * The events object is stored as wordHistory, so renaming either side means changing this line
   * too.
   */
  public static void injectEvents(WordPagerFragment instance, DictionaryEvents events) {
    instance.wordHistory = events;
  }

  public static void injectAdFactory(WordPagerFragment instance, AdsControllerFactory adFactory) {
    instance.adManager = adFactory;
  }

  public static void injectSubscriptionStatus(WordPagerFragment instance, UserSubscriptionStatusProvider status) {
    instance.subscriptionStatus = status;
  }

  public static void injectDataStore(WordPagerFragment instance, DataStore dataStore) {
    instance.historyRepository = dataStore;
  }
}
