/*
 * Produces the AdConsentAnalytics object. get() resolves the application object and RemoteConfig
 * from their providers and passes them through provideAnalytics to
 * AnalyticsModule.createAnalytics, which also fetches the FirebaseAnalytics instance for that
 * application. The static provideAnalytics null-checks the module's result, throwing
 * NullPointerException on null, and can be called without a factory instance.
 */
package app.di;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.domain.usecases.RemoteConfig;
import com.jalbenor.dictionary.util.AdConsentAnalytics;

public final class AnalyticsFactory implements dagger.internal.Factory {
  public final AnalyticsModule module;

  public final javax.inject.Provider<JalbeNorDictionary> dictionaryProvider;

  public final javax.inject.Provider<RemoteConfig> remoteConfigProvider;

  public AnalyticsFactory(AnalyticsModule module,
      javax.inject.Provider<JalbeNorDictionary> dictionaryProvider,
      javax.inject.Provider<RemoteConfig> remoteConfigProvider) {
    this.module = module;
    this.dictionaryProvider = dictionaryProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public AdConsentAnalytics get() {
    // Both providers are resolved on each call, and the module builds a new AdConsentAnalytics
    // every time.
    return provideAnalytics(module, dictionaryProvider.get(), remoteConfigProvider.get());
  }

  public static AnalyticsFactory create(AnalyticsModule module,
      javax.inject.Provider<JalbeNorDictionary> dictionaryProvider,
      javax.inject.Provider<RemoteConfig> remoteConfigProvider) {
    return new AnalyticsFactory(module, dictionaryProvider, remoteConfigProvider);
  }

  public static AdConsentAnalytics provideAnalytics(AnalyticsModule module,
      JalbeNorDictionary dictionary, RemoteConfig config) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createAnalytics(dictionary, config));
  }
}
