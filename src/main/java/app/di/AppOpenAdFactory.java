package app.di;

import com.jalbenor.dictionary.activity.ads.AbstractAdLoader;
import com.jalbenor.dictionary.domain.usecases.AppOpenAdUseCase;
import com.jalbenor.dictionary.domain.usecases.RemoteConfig;

import di.a_2;
import fh.b_2;
import fh.c_2;

/**
 * Yields an AbstractAdLoader that AppModule builds as a new AdsManagerImpl on every call. Two
 * get() calls therefore give two separate loaders.
 */
public final class AppOpenAdFactory implements c_2 {
  public final AppModule module;

  public final a_2<AppOpenAdUseCase> useCaseProvider;

  public final a_2<RemoteConfig> remoteConfigProvider;

  public AppOpenAdFactory(AppModule module, a_2<AppOpenAdUseCase> useCaseProvider,
      a_2<RemoteConfig> remoteConfigProvider) {
    this.module = module;
    this.useCaseProvider = useCaseProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public AbstractAdLoader get() {
    return provideAppOpenAdController(module, useCaseProvider.get(), remoteConfigProvider.get());
  }

  public static AppOpenAdFactory create(AppModule module,
      a_2<AppOpenAdUseCase> useCaseProvider, a_2<RemoteConfig> remoteConfigProvider) {
    return new AppOpenAdFactory(module, useCaseProvider, remoteConfigProvider);
  }

  public static AbstractAdLoader provideAppOpenAdController(AppModule instance,
      AppOpenAdUseCase appOpenAdUseCase, RemoteConfig remoteConfig) {
    return b_2.c(instance.createAppOpenAdController(appOpenAdUseCase, remoteConfig));
  }
}
