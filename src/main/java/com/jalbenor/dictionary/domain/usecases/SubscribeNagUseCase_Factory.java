/*
 * Supplies SubscribeNagUseCase instances that combine four dependencies: package information,
 * remote config, AppPreferences2 and the user subscription status. Two of these,
 * PackageInformationProvider and UserSubscriptionStatusProvider, have their own factories in this
 * package, so this factory sits at the end of a chain of providers. Each get resolves all four
 * providers in declaration order and passes them to newInstance, which constructs a new use case.
 */
package com.jalbenor.dictionary.domain.usecases;

import com.jalbenor.dictionary.util.AppPreferences2;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SubscribeNagUseCase_Factory implements Factory {
  private final Provider<PackageInformationProvider> packageInformationProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<AppPreferences2> preferenceManagerProvider;

  private final Provider<UserSubscriptionStatusProvider> userSubscriptionStatusProvider;

  public SubscribeNagUseCase_Factory(
      Provider<PackageInformationProvider> packageInformationProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<AppPreferences2> preferenceManagerProvider,
      Provider<UserSubscriptionStatusProvider> userSubscriptionStatusProvider) {
    this.packageInformationProvider = packageInformationProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.userSubscriptionStatusProvider = userSubscriptionStatusProvider;
  }

  @Override
  public SubscribeNagUseCase get() {
    // The four values are resolved in the order the constructor expects them; none is cached
    // between calls, so each get works with whatever the providers return at that moment.
    return newInstance(packageInformationProvider.get(), remoteConfigProvider.get(),
        preferenceManagerProvider.get(), userSubscriptionStatusProvider.get());
  }

  public static SubscribeNagUseCase_Factory create(
      Provider<PackageInformationProvider> packageInformationProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<AppPreferences2> preferenceManagerProvider,
      Provider<UserSubscriptionStatusProvider> userSubscriptionStatusProvider) {
    return new SubscribeNagUseCase_Factory(packageInformationProvider, remoteConfigProvider, preferenceManagerProvider, userSubscriptionStatusProvider);
  }

  public static SubscribeNagUseCase newInstance(PackageInformationProvider packageInformationProvider,
      RemoteConfig remoteConfig, AppPreferences2 preferenceManager,
      UserSubscriptionStatusProvider userSubscriptionStatusProvider) {
    // Passes the four dependencies in the same order newInstance receives them.
    return new SubscribeNagUseCase(packageInformationProvider, remoteConfig, preferenceManager, userSubscriptionStatusProvider);
  }
}
