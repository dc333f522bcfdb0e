/*
 * Supplies WotdCacheInvalidationUseCase instances from AppPreferences2 and a WotdDao. The factory
 * keeps only the two providers; get resolves preferences first and the DAO second, then
 * newInstance constructs the use case, returning a new object on every call.
 */
package com.jalbenor.dictionary.domain.usecases;

import com.jalbenor.dictionary.data.db.dao.WotdDao;
import com.jalbenor.dictionary.util.AppPreferences2;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class WotdCacheInvalidationUseCase_Factory implements Factory {
  private final Provider<AppPreferences2> preferenceManagerProvider;

  private final Provider<WotdDao> daoProvider;

  public WotdCacheInvalidationUseCase_Factory(Provider<AppPreferences2> preferenceManagerProvider,
      Provider<WotdDao> daoProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public WotdCacheInvalidationUseCase get() {
    return newInstance(preferenceManagerProvider.get(), daoProvider.get());
  }

  public static WotdCacheInvalidationUseCase_Factory create(
      Provider<AppPreferences2> preferenceManagerProvider, Provider<WotdDao> daoProvider) {
    return new WotdCacheInvalidationUseCase_Factory(preferenceManagerProvider, daoProvider);
  }

  /**
   * Takes resolved dependencies, so a caller holding its own preferences and DAO can construct the
   * use case without any provider.
   */
  public static WotdCacheInvalidationUseCase newInstance(AppPreferences2 preferenceManager,
      WotdDao dao) {
    return new WotdCacheInvalidationUseCase(preferenceManager, dao);
  }
}
