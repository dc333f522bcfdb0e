package app.di;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.domain.usecases.RemoteConfig;
import com.jalbenor.dictionary.util.AdConsentAnalytics;

/**
 * Resolves the dictionary and RemoteConfig on every get(); the dictionary also serves as the
 * Context for FirebaseAnalytics in createAnalytics.
 */
public final class AnalyticsFactory implements fh.c_2 {
  public final AnalyticsModule module;

  public final di.a_2<JalbeNorDictionary> dictionaryProvider;

  public final di.a_2<RemoteConfig> remoteConfigProvider;

  public AnalyticsFactory(AnalyticsModule module,
      di.a_2<JalbeNorDictionary> dictionaryProvider,
      di.a_2<RemoteConfig> remoteConfigProvider) {
    this.module = module;
    this.dictionaryProvider = dictionaryProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public AdConsentAnalytics get() {
    return provideAnalytics(module, dictionaryProvider.get(), remoteConfigProvider.get());
  }

  public static AnalyticsFactory create(AnalyticsModule module,
      di.a_2<JalbeNorDictionary> dictionaryProvider,
      di.a_2<RemoteConfig> remoteConfigProvider) {
    return new AnalyticsFactory(module, dictionaryProvider, remoteConfigProvider);
  }

  /**
   * Static so callers that already hold both dependencies can build the analytics object without a
   * factory instance.
   */
  public static AdConsentAnalytics provideAnalytics(AnalyticsModule module,
      JalbeNorDictionary dictionary, RemoteConfig config) {
    return fh.b_2.c(module.createAnalytics(dictionary, config));
  }
}
