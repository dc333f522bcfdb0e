/*
 * Dagger factory that returns the promo-code ViewModel typed as ViewModel. Each get resolves the
 * application and a PromocodeUseCase from their providers and passes both, in that order, to
 * ViewModelModule.createPromocodeRedeemViewModel through the static provide. No instance is kept,
 * so every get returns whatever a fresh module call gives.
 */
package app.di;

import androidx.lifecycle.ViewModel;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.domain.usecases.PromocodeUseCase;

/**
 * Builds PromocodeViewModel through ViewModelModule.createPromocodeRedeemViewModel.
 */
public final class ViewModelModule_ProvidePromocodeViewModelFactory implements dagger.internal.Factory<ViewModel> {
  private final ViewModelModule module;

  private final javax.inject.Provider<JalbeNorDictionary> dictionaryProvider;

  private final javax.inject.Provider<PromocodeUseCase> promocodeUseCaseProvider;

  public ViewModelModule_ProvidePromocodeViewModelFactory(ViewModelModule module, javax.inject.Provider<JalbeNorDictionary> dictionaryProvider, javax.inject.Provider<PromocodeUseCase> promocodeUseCaseProvider) {
    this.module = module;
    this.dictionaryProvider = dictionaryProvider;
    this.promocodeUseCaseProvider = promocodeUseCaseProvider;
  }

  @Override
  public ViewModel get() {
    // The providers are read here rather than in the constructor, so the dependencies are resolved
    // only when a ViewModel is requested.
    return provide(module, dictionaryProvider.get(), promocodeUseCaseProvider.get());
  }

  public static ViewModelModule_ProvidePromocodeViewModelFactory create(ViewModelModule module, javax.inject.Provider<JalbeNorDictionary> dictionaryProvider, javax.inject.Provider<PromocodeUseCase> promocodeUseCaseProvider) {
    return new ViewModelModule_ProvidePromocodeViewModelFactory(module, dictionaryProvider, promocodeUseCaseProvider);
  }

  public static ViewModel provide(ViewModelModule module, JalbeNorDictionary dictionary, PromocodeUseCase promocodeUseCase) {
    // A null from the module throws a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createPromocodeRedeemViewModel(dictionary, promocodeUseCase));
  }
}
