/*
 * Supplies a ViewModel to Dagger. get() pulls a dictionary and a receipt-validation use case from
 * their providers and passes them, with the module, to the static provide(). provide() delegates
 * to ViewModelModule.createValidateReceiptViewModel and rejects a null result. The constructor and
 * create() only store their arguments, so no dependency is resolved until get() runs.
 */
package app.di;

import androidx.lifecycle.ViewModel;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase;

/**
 * Builds RemoveAdsViewModel through ViewModelModule.createValidateReceiptViewModel.
 */
public final class ViewModelModule_ProvideRemoveAdsViewModelFactory implements dagger.internal.Factory<ViewModel> {
  private final ViewModelModule module;

  private final javax.inject.Provider<JalbeNorDictionary> dictionaryProvider;

  private final javax.inject.Provider<ValidateReceiptUseCase> validateReceiptUseCaseProvider;

  public ViewModelModule_ProvideRemoveAdsViewModelFactory(ViewModelModule module, javax.inject.Provider<JalbeNorDictionary> dictionaryProvider, javax.inject.Provider<ValidateReceiptUseCase> validateReceiptUseCaseProvider) {
    this.module = module;
    this.dictionaryProvider = dictionaryProvider;
    this.validateReceiptUseCaseProvider = validateReceiptUseCaseProvider;
  }

  @Override
  public ViewModel get() {
    // Each get() asks both providers again. Whether that yields fresh instances depends on how
    // those providers are scoped.
    return provide(module, dictionaryProvider.get(), validateReceiptUseCaseProvider.get());
  }

  public static ViewModelModule_ProvideRemoveAdsViewModelFactory create(ViewModelModule module, javax.inject.Provider<JalbeNorDictionary> dictionaryProvider, javax.inject.Provider<ValidateReceiptUseCase> validateReceiptUseCaseProvider) {
    return new ViewModelModule_ProvideRemoveAdsViewModelFactory(module, dictionaryProvider, validateReceiptUseCaseProvider);
  }

  public static ViewModel provide(ViewModelModule module, JalbeNorDictionary dictionary, ValidateReceiptUseCase validateReceiptUseCase) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // Factory never hands out null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createValidateReceiptViewModel(dictionary, validateReceiptUseCase));
  }
}
