/*
 * Dagger factory that returns the receipt ViewModel typed as ViewModel. Its four inputs are the
 * application, a ValidateReceiptUseCase, an MWStatsManager and an AuthManager. Each comes from a
 * provider that is read on every get, and provide passes them to
 * ViewModelModule.createReceiptViewModel in that same order. create builds the factory from the
 * module and the providers, while provide lets callers skip the providers when they already hold
 * the values.
 */
package app.di;

import androidx.lifecycle.ViewModel;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase;
import com.jalbenor.dictionary.util.MWStatsManager;

/**
 * Builds the downgrade (receipt) view model through ViewModelModule.createReceiptViewModel.
 */
public final class ViewModelModule_ProvideReceiptViewModelFactory implements dagger.internal.Factory<ViewModel> {
  private final ViewModelModule module;

  private final javax.inject.Provider<JalbeNorDictionary> dictionaryProvider;

  private final javax.inject.Provider<ValidateReceiptUseCase> validateReceiptUseCaseProvider;

  private final javax.inject.Provider<MWStatsManager> statsManagerProvider;

  private final javax.inject.Provider<AuthManager> authManagerProvider;

  /**
   * The constructor only stores the providers; none is queried until get runs, so building the
   * factory resolves nothing.
   */
  public ViewModelModule_ProvideReceiptViewModelFactory(ViewModelModule module, javax.inject.Provider<JalbeNorDictionary> dictionaryProvider, javax.inject.Provider<ValidateReceiptUseCase> validateReceiptUseCaseProvider, javax.inject.Provider<MWStatsManager> statsManagerProvider, javax.inject.Provider<AuthManager> authManagerProvider) {
    this.module = module;
    this.dictionaryProvider = dictionaryProvider;
    this.validateReceiptUseCaseProvider = validateReceiptUseCaseProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.authManagerProvider = authManagerProvider;
  }

  @Override
  public ViewModel get() {
    // Java evaluates the arguments left to right, so the application is resolved before the use
    // case, the stats manager and the auth manager.
    return provide(module, dictionaryProvider.get(), validateReceiptUseCaseProvider.get(), statsManagerProvider.get(), authManagerProvider.get());
  }

  public static ViewModelModule_ProvideReceiptViewModelFactory create(ViewModelModule module, javax.inject.Provider<JalbeNorDictionary> dictionaryProvider, javax.inject.Provider<ValidateReceiptUseCase> validateReceiptUseCaseProvider, javax.inject.Provider<MWStatsManager> statsManagerProvider, javax.inject.Provider<AuthManager> authManagerProvider) {
    return new ViewModelModule_ProvideReceiptViewModelFactory(module, dictionaryProvider, validateReceiptUseCaseProvider, statsManagerProvider, authManagerProvider);
  }

  public static ViewModel provide(ViewModelModule module, JalbeNorDictionary dictionary, ValidateReceiptUseCase validateReceiptUseCase, MWStatsManager statsManager, AuthManager authManager) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a
    // missing ViewModel fails here rather than where it is used.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createReceiptViewModel(dictionary, validateReceiptUseCase, statsManager, authManager));
  }
}
