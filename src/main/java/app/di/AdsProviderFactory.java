/*
 * Supplies SelmeMexController instances to the Dagger graph. It pulls a RemoteConfig from its
 * provider and passes it to AppModule.createAdsController. The constructor and create only store
 * the module and the provider, so nothing is built until get() runs.
 */
package app.di;

import com.jalbenor.dictionary.activity.ads.SelmeMexController;
import com.jalbenor.dictionary.domain.usecases.RemoteConfig;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * AppModule.createAdsController constructs a new SelmeMexControllerImpl on every call. So each
 * get() gives a fresh controller built with the RemoteConfig fetched at that moment.
 */
public final class AdsProviderFactory implements Factory {
  public final AppModule module;

  public final Provider<RemoteConfig> remoteConfigProvider;

  public AdsProviderFactory(AppModule module, Provider<RemoteConfig> remoteConfigProvider) {
    this.module = module;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public SelmeMexController get() {
    // The RemoteConfig provider is queried again on each get(), so every controller is built from
    // whatever that provider returns at the time of the call.
    return provideAdsController(module, remoteConfigProvider.get());
  }

  public static AdsProviderFactory create(AppModule module,
      Provider<RemoteConfig> remoteConfigProvider) {
    return new AdsProviderFactory(module, remoteConfigProvider);
  }

  public static SelmeMexController provideAdsController(AppModule instance,
      RemoteConfig remoteConfig) {
    return Preconditions.checkNotNullFromProvides(instance.createAdsController(remoteConfig));
  }
}
