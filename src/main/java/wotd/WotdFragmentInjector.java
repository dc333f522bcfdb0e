/*
 * Assigns five dependencies of WotdFragment directly to its fields: the analytics wrapper, the
 * word-of-the-day source, the favorites and search-suggestion DAOs, and the sync manager. Because
 * WordOfTheDayFragment extends WotdFragment, these are also fields that subclass inherits.
 */
package wotd;

import app.di.AnalyticsModule;

import com.jalbenor.dictionary.activity.wotd.WotdFragment;
import com.jalbenor.dictionary.data.SyncManager;
import com.jalbenor.dictionary.data.WotdUnit;
import com.jalbenor.dictionary.data.db.dao.FavoritesDao;
import com.jalbenor.dictionary.data.db.dao.SearchSuggestionsDao;

/**
 * Sets the word-of-the-day screen's injected fields.
 */
public final class WotdFragmentInjector {

  /**
   * The CrowdControlWrapper is stored in the field named analytics.
   */
  public static void injectCrowdControl(WotdFragment instance, AnalyticsModule.CrowdControlWrapper analytics) {
    instance.analytics = analytics;
  }

  public static void injectWotdUnit(WotdFragment instance, WotdUnit wotdUnit) {
    instance.wotdUnit = wotdUnit;
  }

  public static void injectFavoritesDao(WotdFragment instance, FavoritesDao favoritesDao) {
    instance.favoritesDao = favoritesDao;
  }

  public static void injectSearchSuggestionsDao(WotdFragment instance, SearchSuggestionsDao dao) {
    instance.searchSuggestionsDao = dao;
  }

  public static void injectSyncManager(WotdFragment instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }
}
