/*
 * Supplies PromocodeUseCase instances from a PromocodeRepository and an AppPreferences2. The
 * factory holds only providers; get resolves the repository first and the preferences second, then
 * newInstance constructs the use case, so a new object comes back on every call.
 */
package com.jalbenor.dictionary.domain.usecases;

import com.jalbenor.dictionary.domain.repositories.PromocodeRepository;
import com.jalbenor.dictionary.util.AppPreferences2;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PromocodeUseCase_Factory implements Factory {
  private final Provider<PromocodeRepository> repositoryProvider;

  private final Provider<AppPreferences2> preferenceManagerProvider;

  public PromocodeUseCase_Factory(Provider<PromocodeRepository> repositoryProvider,
      Provider<AppPreferences2> preferenceManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public PromocodeUseCase get() {
    return newInstance(repositoryProvider.get(), preferenceManagerProvider.get());
  }

  public static PromocodeUseCase_Factory create(Provider<PromocodeRepository> repositoryProvider,
      Provider<AppPreferences2> preferenceManagerProvider) {
    return new PromocodeUseCase_Factory(repositoryProvider, preferenceManagerProvider);
  }

  /**
   * Takes already resolved dependencies, so callers with their own repository and preferences can
   * build the use case without providers.
   */
  public static PromocodeUseCase newInstance(PromocodeRepository repository,
      AppPreferences2 preferenceManager) {
    return new PromocodeUseCase(repository, preferenceManager);
  }
}
