/*
 * Supplies the ViewModel that ViewModelModule.createSettingsViewModel builds, a
 * DictionaryActivityViewModel made from the application object, the PlayAssetDeliveryUseCase and
 * the preference store. get() resolves those three providers in that order and passes them to the
 * static provideSettingsViewModel, which null-checks the module's result. The declared type is the
 * base ViewModel, so callers needing the concrete class must cast, as ViewModelFactory.create
 * does.
 */
package app.di;

import androidx.lifecycle.ViewModel;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;
import com.jalbenor.dictionary.util.AppPreferences2;

public final class SettingsViewModelFactory implements dagger.internal.Factory {
  public final ViewModelModule module;

  public final javax.inject.Provider<JalbeNorDictionary> dictionaryProvider;

  public final javax.inject.Provider<PlayAssetDeliveryUseCase> assetDeliveryProvider;

  public final javax.inject.Provider<AppPreferences2> preferenceStoreProvider;

  public SettingsViewModelFactory(ViewModelModule module,
      javax.inject.Provider<JalbeNorDictionary> dictionaryProvider,
      javax.inject.Provider<PlayAssetDeliveryUseCase> assetDeliveryProvider,
      javax.inject.Provider<AppPreferences2> preferenceStoreProvider) {
    this.module = module;
    this.dictionaryProvider = dictionaryProvider;
    this.assetDeliveryProvider = assetDeliveryProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public ViewModel get() {
    // Providers are resolved per call, so each get() yields a new ViewModel object.
    return provideSettingsViewModel(module, dictionaryProvider.get(), assetDeliveryProvider.get(), preferenceStoreProvider.get());
  }

  public static SettingsViewModelFactory create(ViewModelModule module,
      javax.inject.Provider<JalbeNorDictionary> dictionaryProvider,
      javax.inject.Provider<PlayAssetDeliveryUseCase> assetDeliveryProvider,
      javax.inject.Provider<AppPreferences2> preferenceStoreProvider) {
    return new SettingsViewModelFactory(module, dictionaryProvider, assetDeliveryProvider, preferenceStoreProvider);
  }

  public static ViewModel provideSettingsViewModel(ViewModelModule module,
      JalbeNorDictionary dictionary, PlayAssetDeliveryUseCase paduc,
      AppPreferences2 preferenceStore) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createSettingsViewModel(dictionary, paduc, preferenceStore));
  }
}
