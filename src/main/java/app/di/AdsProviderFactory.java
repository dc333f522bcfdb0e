package app.di;

import com.jalbenor.dictionary.activity.ads.SelmeMexController;
import com.jalbenor.dictionary.domain.usecases.RemoteConfig;

import di.a_2;
import fh.b_2;
import fh.c_2;

/**
 * AppModule.createAdsController constructs a new SelmeMexControllerImpl on every call. So each
 * get() gives a fresh controller built with the RemoteConfig fetched at that moment.
 */
public final class AdsProviderFactory implements c_2 {
  public final AppModule module;

  public final a_2<RemoteConfig> remoteConfigProvider;

  public AdsProviderFactory(AppModule module, a_2<RemoteConfig> remoteConfigProvider) {
    this.module = module;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public SelmeMexController get() {
    return provideAdsController(module, remoteConfigProvider.get());
  }

  public static AdsProviderFactory create(AppModule module,
      a_2<RemoteConfig> remoteConfigProvider) {
    return new AdsProviderFactory(module, remoteConfigProvider);
  }

  public static SelmeMexController provideAdsController(AppModule instance,
      RemoteConfig remoteConfig) {
    return b_2.c(instance.createAdsController(remoteConfig));
  }
}
