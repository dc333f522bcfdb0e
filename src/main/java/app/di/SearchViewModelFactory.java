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

import di.a_2;
import fh.b_2;
import fh.c_2;

/**
 * Builds the search ViewModel through createDefinitionViewModel from nine dependencies. Nothing is
 * cached, so each get() resolves all of them again.
 */
public final class SearchViewModelFactory implements c_2 {
  public final ViewModelModule module;

  public final a_2<JalbeNorDictionary> dictionaryProvider;

  public final a_2<AppPreferences2> utilProvider;

  public final a_2<ValidateReceiptUseCase> validateReceiptProvider;

  public final a_2<MWStatsManager> statsManagerProvider;

  public final a_2<MWBillingExceptionHandler> billingExceptionHandlerProvider;

  public final a_2<AuthManager> authManagerProvider;

  public final a_2<PlayAssetDeliveryUseCase> assetDeliveryProvider;

  public final a_2<SearchSuggestionsDao> searchSuggestionsDaoProvider;

  public final a_2<BlocklistWordChecker> blocklistWordCheckerProvider;

  public SearchViewModelFactory(ViewModelModule module,
      a_2<JalbeNorDictionary> dictionaryProvider,
      a_2<AppPreferences2> utilProvider,
      a_2<ValidateReceiptUseCase> validateReceiptProvider,
      a_2<MWStatsManager> statsManagerProvider,
      a_2<MWBillingExceptionHandler> billingExceptionHandlerProvider,
      a_2<AuthManager> authManagerProvider,
      a_2<PlayAssetDeliveryUseCase> assetDeliveryProvider,
      a_2<SearchSuggestionsDao> searchSuggestionsDaoProvider,
      a_2<BlocklistWordChecker> blocklistWordCheckerProvider) {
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
    // Arguments follow provideSearchViewModel's order: preferences come second and authManager
    // sixth. BillingViewModelFactory places its shared dependencies differently, so keep the two
    // in step with care.
    return provideSearchViewModel(module, dictionaryProvider.get(), utilProvider.get(), validateReceiptProvider.get(), statsManagerProvider.get(), billingExceptionHandlerProvider.get(), authManagerProvider.get(), assetDeliveryProvider.get(), searchSuggestionsDaoProvider.get(), blocklistWordCheckerProvider.get());
  }

  public static SearchViewModelFactory create(ViewModelModule module,
      a_2<JalbeNorDictionary> dictionaryProvider,
      a_2<AppPreferences2> utilProvider,
      a_2<ValidateReceiptUseCase> validateReceiptProvider,
      a_2<MWStatsManager> statsManagerProvider,
      a_2<MWBillingExceptionHandler> billingExceptionHandlerProvider,
      a_2<AuthManager> authManagerProvider,
      a_2<PlayAssetDeliveryUseCase> assetDeliveryProvider,
      a_2<SearchSuggestionsDao> searchSuggestionsDaoProvider,
      a_2<BlocklistWordChecker> blocklistWordCheckerProvider) {
    return new SearchViewModelFactory(module, dictionaryProvider, utilProvider, validateReceiptProvider, statsManagerProvider, billingExceptionHandlerProvider, authManagerProvider, assetDeliveryProvider, searchSuggestionsDaoProvider, blocklistWordCheckerProvider);
  }

  public static ViewModel provideSearchViewModel(ViewModelModule instance,
      JalbeNorDictionary dictionary, AppPreferences2 preferences,
      ValidateReceiptUseCase validateReceiptUseCase, MWStatsManager statsManager,
      MWBillingExceptionHandler billingExceptionHandler, AuthManager authManager,
      PlayAssetDeliveryUseCase assetDeliveryUseCase, SearchSuggestionsDao searchSuggestionsDao,
      BlocklistWordChecker blocklistWordChecker) {
    // Delegates to ViewModelModule.createDefinitionViewModel and passes the arguments in the order
    // they are received.
    return b_2.c(instance.createDefinitionViewModel(dictionary, preferences, validateReceiptUseCase, statsManager, billingExceptionHandler, authManager, assetDeliveryUseCase, searchSuggestionsDao, blocklistWordChecker));
  }
}
