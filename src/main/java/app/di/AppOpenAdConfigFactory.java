/*
 * Supplies the app-open ad configuration repository: get() resolves the preference store and
 * passes it through the static provideAppOpenAdConfig to AppModule2.createAppOpenAdRepository. The
 * static method null-checks the module's result, throwing NullPointerException on null, and serves
 * callers that already hold a preference store.
 */
package app.di;

import com.jalbenor.dictionary.domain.repositories.AppOpenAdConfigRepository;
import com.jalbenor.dictionary.util.AppPreferences2;

public final class AppOpenAdConfigFactory implements dagger.internal.Factory {
  public final AppModule2 module;

  public final javax.inject.Provider<AppPreferences2> preferenceStoreProvider;

  public AppOpenAdConfigFactory(AppModule2 module,
      javax.inject.Provider<AppPreferences2> preferenceStoreProvider) {
    this.module = module;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public AppOpenAdConfigRepository get() {
    // The preference store is resolved per call and passed to createAppOpenAdRepository, which
    // pairs it with FirebaseRemoteConfig.getInstance() in a new AppOpenAdRepositoryImp.
    return provideAppOpenAdConfig(module, preferenceStoreProvider.get());
  }

  public static AppOpenAdConfigFactory create(AppModule2 module,
      javax.inject.Provider<AppPreferences2> preferenceStoreProvider) {
    return new AppOpenAdConfigFactory(module, preferenceStoreProvider);
  }

  public static AppOpenAdConfigRepository provideAppOpenAdConfig(AppModule2 module,
      AppPreferences2 preferenceStore) {
    // A new repository is built on every call; this factory keeps nothing between calls.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createAppOpenAdRepository(preferenceStore));
  }
}
