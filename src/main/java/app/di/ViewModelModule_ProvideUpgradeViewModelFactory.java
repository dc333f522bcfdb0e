/*
 * Supplies a ViewModel to Dagger. get() pulls a dictionary, a receipt-validation use case and a
 * promocode use case from their providers and passes them, with the module, to the static
 * provide(). provide() delegates to ViewModelModule.createPromocodeViewModel and rejects a null
 * result. The constructor and create() only store the module and providers, so every get()
 * resolves all three dependencies anew.
 */
package app.di;

import androidx.lifecycle.ViewModel;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.domain.usecases.PromocodeUseCase;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase;

/**
 * Builds UpgradeViewModel through ViewModelModule.createPromocodeViewModel.
 */
public final class ViewModelModule_ProvideUpgradeViewModelFactory implements dagger.internal.Factory<ViewModel> {
  private final ViewModelModule module;

  private final javax.inject.Provider<JalbeNorDictionary> dictionaryProvider;

  private final javax.inject.Provider<ValidateReceiptUseCase> validateReceiptUseCaseProvider;

  /**
   * This is the only dependency this factory adds over the remove-ads factory, which takes just
   * the dictionary and receipt validation.
   */
  private final javax.inject.Provider<PromocodeUseCase> promocodeUseCaseProvider;

  public ViewModelModule_ProvideUpgradeViewModelFactory(ViewModelModule module, javax.inject.Provider<JalbeNorDictionary> dictionaryProvider, javax.inject.Provider<ValidateReceiptUseCase> validateReceiptUseCaseProvider, javax.inject.Provider<PromocodeUseCase> promocodeUseCaseProvider) {
    this.module = module;
    this.dictionaryProvider = dictionaryProvider;
    this.validateReceiptUseCaseProvider = validateReceiptUseCaseProvider;
    this.promocodeUseCaseProvider = promocodeUseCaseProvider;
  }

  @Override
  public ViewModel get() {
    // The providers are asked in parameter order. A failure in one stops the later ones from being
    // asked, and no ViewModel is built.
    return provide(module, dictionaryProvider.get(), validateReceiptUseCaseProvider.get(), promocodeUseCaseProvider.get());
  }

  public static ViewModelModule_ProvideUpgradeViewModelFactory create(ViewModelModule module, javax.inject.Provider<JalbeNorDictionary> dictionaryProvider, javax.inject.Provider<ValidateReceiptUseCase> validateReceiptUseCaseProvider, javax.inject.Provider<PromocodeUseCase> promocodeUseCaseProvider) {
    return new ViewModelModule_ProvideUpgradeViewModelFactory(module, dictionaryProvider, validateReceiptUseCaseProvider, promocodeUseCaseProvider);
  }

  public static ViewModel provide(ViewModelModule module, JalbeNorDictionary dictionary, ValidateReceiptUseCase validateReceiptUseCase, PromocodeUseCase promocodeUseCase) {
    // createPromocodeViewModel receives both use cases. A null return becomes a
    // NullPointerException here rather than reaching the caller.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createPromocodeViewModel(dictionary, validateReceiptUseCase, promocodeUseCase));
  }
}
