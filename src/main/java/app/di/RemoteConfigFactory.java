/*
 * Provides RemoteConfig from AppModule2.createRemoteConfig, which takes no arguments.
 * AdsProviderFactory, AppOpenAdFactory and BillingViewModelFactory in this package each take a
 * Provider<RemoteConfig>.
 */
package app.di;

import com.jalbenor.dictionary.domain.usecases.RemoteConfig;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class RemoteConfigFactory implements Factory {
  public final AppModule2 network;

  public RemoteConfigFactory(AppModule2 network) {
    this.network = network;
  }

  @Override
  public RemoteConfig get() {
    return provideRemoteConfig(network);
  }

  public static RemoteConfigFactory create(AppModule2 network) {
    return new RemoteConfigFactory(network);
  }

  public static RemoteConfig provideRemoteConfig(AppModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.createRemoteConfig());
  }
}
