/*
 * Dagger factory that constructs a new MWStatsManager on each get, taking the context and
 * preferences from their providers at call time rather than when the factory is built.
 */
package com.jalbenor.dictionary.util;

import android.content.Context;

import javax.inject.Provider;

/**
 * Builds the scoped MWStatsManager from the application context and preferences.
 */
public final class MWStatsManager_Factory implements dagger.internal.Factory<MWStatsManager> {
  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences2> preferencesProvider;

  public MWStatsManager_Factory(Provider<Context> contextProvider, Provider<AppPreferences2> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public MWStatsManager get() {
    // Each call builds a fresh instance, and its constructor makes it the manager's lastInstance.
    return new MWStatsManager(contextProvider.get(), preferencesProvider.get());
  }

  public static MWStatsManager_Factory create(Provider<Context> contextProvider,
      Provider<AppPreferences2> preferencesProvider) {
    return new MWStatsManager_Factory(contextProvider, preferencesProvider);
  }
}
