/*
 * Fills the dependency fields of an existing SyncManager from five providers. injectMembers pulls
 * one value from each provider and hands it to a static setter, and SyncManager_Factory calls the
 * same setters directly after constructing an instance. The setters assign the fields directly,
 * which compiles only because those fields are package-private and this class is in the same
 * package.
 */
package com.jalbenor.dictionary.data;

import com.jalbenor.dictionary.data.api.account.AccountClient;
import com.jalbenor.dictionary.data.db.dao.FavoritesDao;
import com.jalbenor.dictionary.data.db.dao.SearchSuggestionsDao;
import com.jalbenor.dictionary.data.room.FavoriteActionDao;
import com.jalbenor.dictionary.util.AppPreferences2;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Keeps providers rather than values, so the providers are asked again on every injectMembers
 * call.
 */
public final class SyncManager_MembersInjector implements MembersInjector<SyncManager> {
  private final Provider<AccountClient> accountClientProvider;
  private final Provider<FavoritesDao> favoritesDaoProvider;
  private final Provider<SearchSuggestionsDao> searchSuggestionsDaoProvider;
  private final Provider<AppPreferences2> preferenceManagerProvider;
  private final Provider<FavoriteActionDao> favoriteActionDaoProvider;

  /**
   * Stores the providers without calling any of them.
   */
  public SyncManager_MembersInjector(Provider<AccountClient> accountClientProvider,
      Provider<FavoritesDao> favoritesDaoProvider,
      Provider<SearchSuggestionsDao> searchSuggestionsDaoProvider,
      Provider<AppPreferences2> preferenceManagerProvider,
      Provider<FavoriteActionDao> favoriteActionDaoProvider) {
    this.accountClientProvider = accountClientProvider;
    this.favoritesDaoProvider = favoritesDaoProvider;
    this.searchSuggestionsDaoProvider = searchSuggestionsDaoProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.favoriteActionDaoProvider = favoriteActionDaoProvider;
  }

  /**
   * Static entry point that wraps the providers; no instance is injected here.
   */
  public static MembersInjector<SyncManager> create(
      Provider<AccountClient> accountClientProvider,
      Provider<FavoritesDao> favoritesDaoProvider,
      Provider<SearchSuggestionsDao> searchSuggestionsDaoProvider,
      Provider<AppPreferences2> preferenceManagerProvider,
      Provider<FavoriteActionDao> favoriteActionDaoProvider) {
    return new SyncManager_MembersInjector(
        accountClientProvider,
        favoritesDaoProvider,
        searchSuggestionsDaoProvider,
        preferenceManagerProvider,
        favoriteActionDaoProvider);
  }

  @Override
  public void injectMembers(SyncManager instance) {
    injectAccountClient(instance, accountClientProvider.get());
    injectFavoritesDao(instance, favoritesDaoProvider.get());
    injectSearchSuggestionsDao(instance, searchSuggestionsDaoProvider.get());
    injectPreferenceManager(instance, preferenceManagerProvider.get());
    injectFavoriteActionDao(instance, favoriteActionDaoProvider.get());
  }

  /**
   * Each setter overwrites one field and returns nothing; calling it again replaces the earlier
   * value.
   */
  public static void injectAccountClient(SyncManager instance,
      AccountClient accountClient) {
    instance.accountClient = accountClient;
  }

  public static void injectFavoritesDao(SyncManager instance,
      FavoritesDao favoritesDao) {
    instance.favoritesDao = favoritesDao;
  }

  public static void injectSearchSuggestionsDao(SyncManager instance,
      SearchSuggestionsDao searchSuggestionsDao) {
    instance.searchSuggestionsDao = searchSuggestionsDao;
  }

  public static void injectPreferenceManager(SyncManager instance,
      AppPreferences2 preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }

  public static void injectFavoriteActionDao(SyncManager instance,
      FavoriteActionDao favoriteActionDao) {
    instance.favoriteActionDao = favoriteActionDao;
  }
}
