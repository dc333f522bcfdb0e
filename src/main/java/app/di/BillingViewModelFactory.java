/*
 * Builds a ViewModel for the graph. The constructor stores a ViewModelModule and eight providers,
 * and each get() resolves all eight and passes them to ViewModelModule.createMainViewModel. The
 * result is typed as plain ViewModel, which lets this class serve as a Provider<ViewModel>, the
 * value type of the map that ViewModelMapFactory accepts. This class caches nothing, so whether
 * repeated get() calls share an instance depends on createMainViewModel.
 */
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

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class BillingViewModelFactory implements Factory {
  /**
   * This module's createMainViewModel builds the result; SearchViewModelFactory takes the same
   * module type.
   */
  public final ViewModelModule module;

  /**
   * Yields the application object, passed first.
   */
  public final Provider<JalbeNorDictionary> dictionaryProvider;

  /**
   * Yields the AuthManager, passed second.
   */
  public final Provider<AuthManager> authManagerProvider;

  /**
   * Yields the receipt-validation use case, passed third.
   */
  public final Provider<ValidateReceiptUseCase> validateReceiptProvider;

  /**
   * Yields the RemoteConfig, a dependency that SearchViewModelFactory does not take.
   */
  public final Provider<RemoteConfig> remoteConfigProvider;

  public final Provider<MWStatsManager> statsManagerProvider;

  /**
   * Yields the AppPreferences2 that the module receives as its preferences argument.
   */
  public final Provider<AppPreferences2> utilProvider;

  /**
   * Yields the billing exception handler, passed seventh.
   */
  public final Provider<MWBillingExceptionHandler> billingExceptionHandlerProvider;

  /**
   * Yields the asset-delivery use case, passed last.
   */
  public final Provider<PlayAssetDeliveryUseCase> assetDeliveryProvider;

  public BillingViewModelFactory(ViewModelModule module,
      Provider<JalbeNorDictionary> dictionaryProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<ValidateReceiptUseCase> validateReceiptProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<MWStatsManager> statsManagerProvider, Provider<AppPreferences2> utilProvider,
      Provider<MWBillingExceptionHandler> billingExceptionHandlerProvider,
      Provider<PlayAssetDeliveryUseCase> assetDeliveryProvider) {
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
    // Providers are resolved left to right in createMainViewModel's parameter order. If one
    // throws, the later providers are never asked and the module is not called.
    return provideBillingViewModel(module, dictionaryProvider.get(), authManagerProvider.get(), validateReceiptProvider.get(), remoteConfigProvider.get(), statsManagerProvider.get(), utilProvider.get(), billingExceptionHandlerProvider.get(), assetDeliveryProvider.get());
  }

  public static BillingViewModelFactory create(ViewModelModule module,
      Provider<JalbeNorDictionary> dictionaryProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<ValidateReceiptUseCase> validateReceiptProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<MWStatsManager> statsManagerProvider, Provider<AppPreferences2> utilProvider,
      Provider<MWBillingExceptionHandler> billingExceptionHandlerProvider,
      Provider<PlayAssetDeliveryUseCase> assetDeliveryProvider) {
    // Arguments are forwarded unchanged, in constructor order.
    return new BillingViewModelFactory(module, dictionaryProvider, authManagerProvider, validateReceiptProvider, remoteConfigProvider, statsManagerProvider, utilProvider, billingExceptionHandlerProvider, assetDeliveryProvider);
  }

  public static ViewModel provideBillingViewModel(ViewModelModule instance,
      JalbeNorDictionary dictionary, AuthManager authManager,
      ValidateReceiptUseCase validateReceiptUseCase, RemoteConfig remoteConfig,
      MWStatsManager statsManager, AppPreferences2 preferences,
      MWBillingExceptionHandler billingExceptionHandler,
      PlayAssetDeliveryUseCase assetDeliveryUseCase) {
    // A null from createMainViewModel becomes a NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.createMainViewModel(dictionary, authManager, validateReceiptUseCase, remoteConfig, statsManager, preferences, billingExceptionHandler, assetDeliveryUseCase));
  }
}
