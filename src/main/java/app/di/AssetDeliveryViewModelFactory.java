/*
 * Feeds the asset delivery ViewModel into the graph. The constructor stores ViewModelModule and
 * three providers, and each get() resolves the application object, the PlayAssetDeliveryUseCase
 * and the AccountRepository in that order. The static provideAssetDeliveryViewModel passes them to
 * createAssetDeliveryViewModel, which builds an AssetDeliveryViewModel, then null-checks the
 * result. The declared return type is the base ViewModel, so a caller needing the concrete class
 * must cast, as ViewModelFactory.create does for entries in its map.
 */
package app.di;

import androidx.lifecycle.ViewModel;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.domain.repositories.AccountRepository;
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;

public final class AssetDeliveryViewModelFactory implements dagger.internal.Factory {
  public final ViewModelModule module;

  public final javax.inject.Provider<JalbeNorDictionary> dictionaryProvider;

  public final javax.inject.Provider<PlayAssetDeliveryUseCase> assetDeliveryProvider;

  public final javax.inject.Provider<AccountRepository> accountRepositoryProvider;

  public AssetDeliveryViewModelFactory(ViewModelModule module,
      javax.inject.Provider<JalbeNorDictionary> dictionaryProvider,
      javax.inject.Provider<PlayAssetDeliveryUseCase> assetDeliveryProvider,
      javax.inject.Provider<AccountRepository> accountRepositoryProvider) {
    this.module = module;
    this.dictionaryProvider = dictionaryProvider;
    this.assetDeliveryProvider = assetDeliveryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  @Override
  public ViewModel get() {
    // Providers are resolved only here, at each call, so the factory can be built before its
    // dependencies exist, and every call yields a new ViewModel.
    return provideAssetDeliveryViewModel(module, dictionaryProvider.get(), assetDeliveryProvider.get(), accountRepositoryProvider.get());
  }

  public static AssetDeliveryViewModelFactory create(ViewModelModule module,
      javax.inject.Provider<JalbeNorDictionary> dictionaryProvider,
      javax.inject.Provider<PlayAssetDeliveryUseCase> assetDeliveryProvider,
      javax.inject.Provider<AccountRepository> accountRepositoryProvider) {
    return new AssetDeliveryViewModelFactory(module, dictionaryProvider, assetDeliveryProvider, accountRepositoryProvider);
  }

  public static ViewModel provideAssetDeliveryViewModel(ViewModelModule module,
      JalbeNorDictionary dictionary, PlayAssetDeliveryUseCase paduc,
      AccountRepository repository) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createAssetDeliveryViewModel(dictionary, paduc, repository));
  }
}
