package app.di;

import androidx.lifecycle.ViewModel;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.domain.repositories.AccountRepository;
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;

/**
 * Returns the ViewModel base type, matching the value type of the map ViewModelFactory reads.
 */
public final class AssetDeliveryViewModelFactory implements fh.c_2 {
  public final ViewModelModule module;

  public final di.a_2<JalbeNorDictionary> dictionaryProvider;

  public final di.a_2<PlayAssetDeliveryUseCase> assetDeliveryProvider;

  public final di.a_2<AccountRepository> accountRepositoryProvider;

  public AssetDeliveryViewModelFactory(ViewModelModule module,
      di.a_2<JalbeNorDictionary> dictionaryProvider,
      di.a_2<PlayAssetDeliveryUseCase> assetDeliveryProvider,
      di.a_2<AccountRepository> accountRepositoryProvider) {
    this.module = module;
    this.dictionaryProvider = dictionaryProvider;
    this.assetDeliveryProvider = assetDeliveryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  @Override
  public ViewModel get() {
    // All three dependencies are resolved left to right on every get(), and each call runs
    // createAssetDeliveryViewModel again, which constructs a new AssetDeliveryViewModel.
    return provideAssetDeliveryViewModel(module, dictionaryProvider.get(), assetDeliveryProvider.get(), accountRepositoryProvider.get());
  }

  public static AssetDeliveryViewModelFactory create(ViewModelModule module,
      di.a_2<JalbeNorDictionary> dictionaryProvider,
      di.a_2<PlayAssetDeliveryUseCase> assetDeliveryProvider,
      di.a_2<AccountRepository> accountRepositoryProvider) {
    return new AssetDeliveryViewModelFactory(module, dictionaryProvider, assetDeliveryProvider, accountRepositoryProvider);
  }

  /**
   * Static so the same construction can be used with already-resolved arguments.
   */
  public static ViewModel provideAssetDeliveryViewModel(ViewModelModule module,
      JalbeNorDictionary dictionary, PlayAssetDeliveryUseCase paduc,
      AccountRepository repository) {
    return fh.b_2.c(module.createAssetDeliveryViewModel(dictionary, paduc, repository));
  }
}
