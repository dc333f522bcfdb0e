/*
 * Supplies AppOpenAdUseCase instances to a dependency-injection graph: create wraps a repository
 * provider, and each get call resolves that provider and hands the result to newInstance.
 */
package com.jalbenor.dictionary.domain.usecases;

import com.jalbenor.dictionary.domain.repositories.AppOpenAdConfigRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AppOpenAdUseCase_Factory implements Factory {
  private final Provider<AppOpenAdConfigRepository> configProvider;

  public AppOpenAdUseCase_Factory(Provider<AppOpenAdConfigRepository> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public AppOpenAdUseCase get() {
    // Resolves the provider at call time, never at construction, so every get builds a new use
    // case.
    return newInstance(configProvider.get());
  }

  public static AppOpenAdUseCase_Factory create(Provider<AppOpenAdConfigRepository> configProvider) {
    return new AppOpenAdUseCase_Factory(configProvider);
  }

  public static AppOpenAdUseCase newInstance(AppOpenAdConfigRepository config) {
    return new AppOpenAdUseCase(config);
  }
}
