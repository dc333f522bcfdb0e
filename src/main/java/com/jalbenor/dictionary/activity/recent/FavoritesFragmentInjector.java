/*
 * Supplies the dependencies of FavoritesFragment for Dagger. Each static method assigns one field
 * of the given fragment directly. injectMembers instead asks the application component, obtained
 * through the fragment's context, to inject the whole instance.
 */
package com.jalbenor.dictionary.activity.recent;

import com.jalbenor.dictionary.JalbeNorDictionary;

import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.data.SyncManager;
import com.jalbenor.dictionary.data.db.dao.FavoritesDao;
import com.jalbenor.dictionary.data.db.dao.SearchSuggestionsDao;
import com.jalbenor.dictionary.util.AppPreferences2;

import dagger.MembersInjector;

public final class FavoritesFragmentInjector implements MembersInjector<FavoritesFragment> {
  public static void injectSearchSuggestionsDao(FavoritesFragment instance,
      SearchSuggestionsDao searchSuggestionsDao) {
    instance.searchSuggestionsDao = searchSuggestionsDao;
  }

  /**
   * Assigns the given AppPreferences2 to the settings field.
   */
  public static void injectAnalyticsTracker(FavoritesFragment instance, AppPreferences2 settings) {
    instance.settings = settings;
  }

  public static void injectAdsManager(FavoritesFragment instance,
      AdsControllerFactory adManagerFactory) {
    instance.adManagerFactory = adManagerFactory;
  }

  public static void injectFavoritesDao(FavoritesFragment instance, FavoritesDao favoritesDao) {
    instance.favoritesDao = favoritesDao;
  }

  public static void injectSyncManager(FavoritesFragment instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectAuthManager(FavoritesFragment instance, AuthManager authManager) {
    instance.authManager = authManager;
  }

  @Override
  public void injectMembers(FavoritesFragment instance) {
    // requireContext throws if the fragment is not attached, so this must run once the fragment
    // has a context.
    JalbeNorDictionary.getAppComponent(instance.requireContext()).inject(instance);
  }
}
