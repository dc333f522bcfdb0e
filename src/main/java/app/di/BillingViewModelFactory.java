package app.di;

import androidx.lifecycle.ViewModel;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.bean.MWBillingExceptionHandler;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;
import com.jalbenor.dictionary.domain.usecases.RemoteConfig;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase;
import com.jalbenor.dictionary.util.AppPreferences2;
import com.jalbenor.dictionary.util.MWStatsManager;

import di.a_2;
import fh.b_2;
import fh.c_2;

/**
 * Builds the billing ViewModel from eight dependencies. It caches none of them, so each get()
 * resolves every a_2 again and asks the module for a new build.
 */
public final class BillingViewModelFactory implements c_2 {
  public final ViewModelModule module;

  public final a_2<JalbeNorDictionary> dictionaryProvider;

  public final a_2<AuthManager> authManagerProvider;

  public final a_2<ValidateReceiptUseCase> validateReceiptProvider;

  public final a_2<RemoteConfig> remoteConfigProvider;

  public final a_2<MWStatsManager> statsManagerProvider;

  public final a_2<AppPreferences2> utilProvider;

  public final a_2<MWBillingExceptionHandler> billingExceptionHandlerProvider;

  public final a_2<PlayAssetDeliveryUseCase> assetDeliveryProvider;

  public BillingViewModelFactory(ViewModelModule module,
      a_2<JalbeNorDictionary> dictionaryProvider,
      a_2<AuthManager> authManagerProvider,
      a_2<ValidateReceiptUseCase> validateReceiptProvider,
      a_2<RemoteConfig> remoteConfigProvider,
      a_2<MWStatsManager> statsManagerProvider, a_2<AppPreferences2> utilProvider,
      a_2<MWBillingExceptionHandler> billingExceptionHandlerProvider,
      a_2<PlayAssetDeliveryUseCase> assetDeliveryProvider) {
    this.module = module;
    this.dictionaryProvider = dictionaryProvider;
    this.authManagerProvider = authManagerProvider;
    this.validateReceiptProvider = validateReceiptProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.utilProvider = utilProvider;
    this.billingExceptionHandlerProvider = billingExceptionHandlerProvider;
    this.assetDeliveryProvider = assetDeliveryProvider;
  }

  @Override
  public ViewModel get() {
    // Arguments follow provideBillingViewModel's parameter order. For the shared dependencies this
    // order differs from the one SearchViewModelFactory uses, so copy between them with care.
    return provideBillingViewModel(module, dictionaryProvider.get(), authManagerProvider.get(), validateReceiptProvider.get(), remoteConfigProvider.get(), statsManagerProvider.get(), utilProvider.get(), billingExceptionHandlerProvider.get(), assetDeliveryProvider.get());
  }

  /**
   * Static creator with the same parameters as the constructor, in the same order.
   */
  public static BillingViewModelFactory create(ViewModelModule module,
      a_2<JalbeNorDictionary> dictionaryProvider,
      a_2<AuthManager> authManagerProvider,
      a_2<ValidateReceiptUseCase> validateReceiptProvider,
      a_2<RemoteConfig> remoteConfigProvider,
      a_2<MWStatsManager> statsManagerProvider, a_2<AppPreferences2> utilProvider,
      a_2<MWBillingExceptionHandler> billingExceptionHandlerProvider,
      a_2<PlayAssetDeliveryUseCase> assetDeliveryProvider) {
    return new BillingViewModelFactory(module, dictionaryProvider, authManagerProvider, validateReceiptProvider, remoteConfigProvider, statsManagerProvider, utilProvider, billingExceptionHandlerProvider, assetDeliveryProvider);
  }

  public static ViewModel provideBillingViewModel(ViewModelModule instance,
      JalbeNorDictionary dictionary, AuthManager authManager,
      ValidateReceiptUseCase validateReceiptUseCase, RemoteConfig remoteConfig,
      MWStatsManager statsManager, AppPreferences2 preferences,
      MWBillingExceptionHandler billingExceptionHandler,
      PlayAssetDeliveryUseCase assetDeliveryUseCase) {
    // Delegates to ViewModelModule.createMainViewModel and passes the arguments in the order they
    // arrive.
    return b_2.c(instance.createMainViewModel(dictionary, authManager, validateReceiptUseCase, remoteConfig, statsManager, preferences, billingExceptionHandler, assetDeliveryUseCase));
  }
}
