/*
 * Supplies UserSubscriptionStatusProvider instances from the JalbeNorDictionary application and
 * AppPreferences2. The resulting type is one of the four inputs that SubscribeNagUseCase_Factory
 * takes. get resolves the application provider, then the preferences provider, and constructs a
 * new status provider through newInstance.
 */
package com.jalbenor.dictionary.domain.usecases;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.util.AppPreferences2;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UserSubscriptionStatusProvider_Factory implements Factory {
  private final Provider<JalbeNorDictionary> jalbeNorDictionaryProvider;

  private final Provider<AppPreferences2> preferenceManagerProvider;

  public UserSubscriptionStatusProvider_Factory(
      Provider<JalbeNorDictionary> jalbeNorDictionaryProvider,
      Provider<AppPreferences2> preferenceManagerProvider) {
    this.jalbeNorDictionaryProvider = jalbeNorDictionaryProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public UserSubscriptionStatusProvider get() {
    // No instance is retained, so two get calls give two separate status provider objects.
    return newInstance(jalbeNorDictionaryProvider.get(), preferenceManagerProvider.get());
  }

  public static UserSubscriptionStatusProvider_Factory create(
      Provider<JalbeNorDictionary> jalbeNorDictionaryProvider,
      Provider<AppPreferences2> preferenceManagerProvider) {
    return new UserSubscriptionStatusProvider_Factory(jalbeNorDictionaryProvider, preferenceManagerProvider);
  }

  public static UserSubscriptionStatusProvider newInstance(
      JalbeNorDictionary jalbeNorDictionary, AppPreferences2 preferenceManager) {
    return new UserSubscriptionStatusProvider(jalbeNorDictionary, preferenceManager);
  }
}
