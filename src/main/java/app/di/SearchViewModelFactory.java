/*
 * Builds a ViewModel through ViewModelModule.createDefinitionViewModel. The constructor stores the
 * module and nine providers, and each get() resolves all nine and returns the result as plain
 * ViewModel. Seven of its dependencies match BillingViewModelFactory's: the application object,
 * preferences, receipt validation, stats, billing exception handler, auth and asset delivery.
 * Unlike that factory, it adds a SearchSuggestionsDao and a BlocklistWordChecker and takes no
 * RemoteConfig. Its parameter order also differs from BillingViewModelFactory's, so each list must
 * be read against its own module method.
 */
package app.di;

import androidx.lifecycle.ViewModel;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.bean.MWBillingExceptionHandler;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.data.db.dao.SearchSuggestionsDao;
import com.jalbenor.dictionary.domain.usecases.BlocklistWordChecker;
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase;
import com.jalbenor.dictionary.util.AppPreferences2;
import com.jalbenor.dictionary.util.MWStatsManager;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class SearchViewModelFactory implements Factory {
  /**
   * This module's createDefinitionViewModel builds the result; BillingViewModelFactory uses the
   * same module type.
   */
  public final ViewModelModule module;

  /**
   * Yields the application object, passed first.
   */
  public final Provider<JalbeNorDictionary> dictionaryProvider;

  /**
   * Yields the AppPreferences2 that the module receives as its preferences argument, passed
   * second.
   */
  public final Provider<AppPreferences2> utilProvider;

  public final Provider<ValidateReceiptUseCase> validateReceiptProvider;

  public final Provider<MWStatsManager> statsManagerProvider;

  public final Provider<MWBillingExceptionHandler> billingExceptionHandlerProvider;

  /**
   * Yields the AuthManager, passed sixth here, whereas BillingViewModelFactory passes it second.
   */
  public final Provider<AuthManager> authManagerProvider;

  public final Provider<PlayAssetDeliveryUseCase> assetDeliveryProvider;

  /**
   * Yields the SearchSuggestionsDao, one of the two inputs that BillingViewModelFactory does not
   * take.
   */
  public final Provider<SearchSuggestionsDao> searchSuggestionsDaoProvider;

  /**
   * Yields the BlocklistWordChecker, passed last.
   */
  public final Provider<BlocklistWordChecker> blocklistWordCheckerProvider;

  public SearchViewModelFactory(ViewModelModule module,
      Provider<JalbeNorDictionary> dictionaryProvider,
      Provider<AppPreferences2> utilProvider,
      Provider<ValidateReceiptUseCase> validateReceiptProvider,
      Provider<MWStatsManager> statsManagerProvider,
      Provider<MWBillingExceptionHandler> billingExceptionHandlerProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<PlayAssetDeliveryUseCase> assetDeliveryProvider,
      Provider<SearchSuggestionsDao> searchSuggestionsDaoProvider,
      Provider<BlocklistWordChecker> blocklistWordCheckerProvider) {
    this.module = module;
    this.dictionaryProvider = dictionaryProvider;
    this.utilProvider = utilProvider;
    this.validateReceiptProvider = validateReceiptProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.billingExceptionHandlerProvider = billingExceptionHandlerProvider;
    this.authManagerProvider = authManagerProvider;
    this.assetDeliveryProvider = assetDeliveryProvider;
    this.searchSuggestionsDaoProvider = searchSuggestionsDaoProvider;
    this.blocklistWordCheckerProvider = blocklistWordCheckerProvider;
  }

  @Override
  public ViewModel get() {
    // Providers are resolved left to right in createDefinitionViewModel's parameter order. If one
    // throws, the later providers are never asked and the module is not called.
    return provideSearchViewModel(module, dictionaryProvider.get(), utilProvider.get(), validateReceiptProvider.get(), statsManagerProvider.get(), billingExceptionHandlerProvider.get(), authManagerProvider.get(), assetDeliveryProvider.get(), searchSuggestionsDaoProvider.get(), blocklistWordCheckerProvider.get());
  }

  public static SearchViewModelFactory create(ViewModelModule module,
      Provider<JalbeNorDictionary> dictionaryProvider,
      Provider<AppPreferences2> utilProvider,
      Provider<ValidateReceiptUseCase> validateReceiptProvider,
      Provider<MWStatsManager> statsManagerProvider,
      Provider<MWBillingExceptionHandler> billingExceptionHandlerProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<PlayAssetDeliveryUseCase> assetDeliveryProvider,
      Provider<SearchSuggestionsDao> searchSuggestionsDaoProvider,
      Provider<BlocklistWordChecker> blocklistWordCheckerProvider) {
    // Arguments are forwarded unchanged, in constructor order.
    return new SearchViewModelFactory(module, dictionaryProvider, utilProvider, validateReceiptProvider, statsManagerProvider, billingExceptionHandlerProvider, authManagerProvider, assetDeliveryProvider, searchSuggestionsDaoProvider, blocklistWordCheckerProvider);
  }

  public static ViewModel provideSearchViewModel(ViewModelModule instance,
      JalbeNorDictionary dictionary, AppPreferences2 preferences,
      ValidateReceiptUseCase validateReceiptUseCase, MWStatsManager statsManager,
      MWBillingExceptionHandler billingExceptionHandler, AuthManager authManager,
      PlayAssetDeliveryUseCase assetDeliveryUseCase, SearchSuggestionsDao searchSuggestionsDao,
      BlocklistWordChecker blocklistWordChecker) {
    // A null from createDefinitionViewModel becomes a NullPointerException instead of being
    // returned.
    return Preconditions.checkNotNullFromProvides(instance.createDefinitionViewModel(dictionary, preferences, validateReceiptUseCase, statsManager, billingExceptionHandler, authManager, assetDeliveryUseCase, searchSuggestionsDao, blocklistWordChecker));
  }
}
