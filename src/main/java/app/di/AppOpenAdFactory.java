/*
 * Provides the AbstractAdLoader binding. get() resolves an AppOpenAdUseCase and a RemoteConfig and
 * passes them to AppModule.createAppOpenAdController, which builds a new AdsManagerImpl each time.
 * The static provideAppOpenAdController performs the same call for callers that already hold both
 * arguments.
 */
package app.di;

import com.jalbenor.dictionary.activity.ads.AbstractAdLoader;
import com.jalbenor.dictionary.domain.usecases.AppOpenAdUseCase;
import com.jalbenor.dictionary.domain.usecases.RemoteConfig;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class AppOpenAdFactory implements Factory {
  public final AppModule module;

  public final Provider<AppOpenAdUseCase> useCaseProvider;

  public final Provider<RemoteConfig> remoteConfigProvider;

  public AppOpenAdFactory(AppModule module, Provider<AppOpenAdUseCase> useCaseProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    this.module = module;
    this.useCaseProvider = useCaseProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public AbstractAdLoader get() {
    // The use case is resolved before the remote config, in the module method's parameter order.
    return provideAppOpenAdController(module, useCaseProvider.get(), remoteConfigProvider.get());
  }

  public static AppOpenAdFactory create(AppModule module,
      Provider<AppOpenAdUseCase> useCaseProvider, Provider<RemoteConfig> remoteConfigProvider) {
    return new AppOpenAdFactory(module, useCaseProvider, remoteConfigProvider);
  }

  public static AbstractAdLoader provideAppOpenAdController(AppModule instance,
      AppOpenAdUseCase appOpenAdUseCase, RemoteConfig remoteConfig) {
    // A null from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.createAppOpenAdController(appOpenAdUseCase, remoteConfig));
  }
}
