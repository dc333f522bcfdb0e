/*
 * Builds SyncManager instances for Dagger. get() first calls the constructor with the Context,
 * which starts the sync thread, then fills the five dependency fields through the static setters
 * of SyncManager_MembersInjector. Each get() makes a new SyncManager and asks every provider once.
 */
package com.jalbenor.dictionary.data;

import android.content.Context;

import com.jalbenor.dictionary.data.api.account.AccountClient;
import com.jalbenor.dictionary.data.db.dao.FavoritesDao;
import com.jalbenor.dictionary.data.db.dao.SearchSuggestionsDao;
import com.jalbenor.dictionary.data.room.FavoriteActionDao;
import com.jalbenor.dictionary.util.AppPreferences2;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Holds one provider per dependency; none of them is called until get().
 */
public final class SyncManager_Factory implements Factory {
  private final Provider<Context> contextProvider;
  private final Provider<AccountClient> accountClientProvider;
  private final Provider<FavoritesDao> favoritesDaoProvider;
  private final Provider<SearchSuggestionsDao> searchSuggestionsDaoProvider;
  private final Provider<AppPreferences2> preferenceManagerProvider;
  private final Provider<FavoriteActionDao> favoriteActionDaoProvider;

  public SyncManager_Factory(Provider<Context> contextProvider,
      Provider<AccountClient> accountClientProvider,
      Provider<FavoritesDao> favoritesDaoProvider,
      Provider<SearchSuggestionsDao> searchSuggestionsDaoProvider,
      Provider<AppPreferences2> preferenceManagerProvider,
      Provider<FavoriteActionDao> favoriteActionDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountClientProvider = accountClientProvider;
    this.favoritesDaoProvider = favoritesDaoProvider;
    this.searchSuggestionsDaoProvider = searchSuggestionsDaoProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.favoriteActionDaoProvider = favoriteActionDaoProvider;
  }

  /**
   * Static entry point that only wraps the providers; it creates no SyncManager.
   */
  public static SyncManager_Factory create(
      Provider<Context> contextProvider,
      Provider<AccountClient> accountClientProvider,
      Provider<FavoritesDao> favoritesDaoProvider,
      Provider<SearchSuggestionsDao> searchSuggestionsDaoProvider,
      Provider<AppPreferences2> preferenceManagerProvider,
      Provider<FavoriteActionDao> favoriteActionDaoProvider) {
    return new SyncManager_Factory(
        contextProvider,
        accountClientProvider,
        favoritesDaoProvider,
        searchSuggestionsDaoProvider,
        preferenceManagerProvider,
        favoriteActionDaoProvider);
  }

  /**
   * Returns an instance whose dependency fields are still null; they must be injected before any
   * sync method runs.
   */
  public static SyncManager newInstance(Context context) {
    return new SyncManager(context);
  }

  @Override
  public SyncManager get() {
    // Construction comes first because injection needs an instance. The Context goes only to the
    // constructor, and the other dependencies go only into fields.
    SyncManager instance = newInstance(contextProvider.get());
    // The setters run in this order with no checks, so a provider that returns null leaves that
    // field null.
    SyncManager_MembersInjector.injectAccountClient(instance, accountClientProvider.get());
    SyncManager_MembersInjector.injectFavoritesDao(instance, favoritesDaoProvider.get());
    SyncManager_MembersInjector.injectSearchSuggestionsDao(instance, searchSuggestionsDaoProvider.get());
    SyncManager_MembersInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    SyncManager_MembersInjector.injectFavoriteActionDao(instance, favoriteActionDaoProvider.get());
    return instance;
  }
}
