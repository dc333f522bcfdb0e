/*
 * Assigns each dependency the component resolved to the matching field of an AccountFragment, one
 * static method per field. The fragment lives in another package, so every field written here must
 * be public. Each call only overwrites its own field, so the methods can run in any order, and
 * none of them reads another's result.
 */
package account;

import app.di.ViewModelFactory;

import com.jalbenor.dictionary.activity.account.AccountFragment;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.data.SyncManager;
import com.jalbenor.dictionary.data.api.account.AccountClient;
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase;
import com.jalbenor.dictionary.util.AppPreferences2;

/**
 * Sets the account screen's injected fields; the component supplies each value.
 */
public final class AccountFragmentInjector {

  /**
   * Nothing is checked: a null argument is simply stored in the field.
   */
  public static void injectAuthManager(AccountFragment instance, AuthManager authManager) {
    instance.authManager = authManager;
  }

  public static void injectPreferences(AccountFragment instance, AppPreferences2 preferences) {
    instance.preferences = preferences;
  }

  public static void injectSyncManager(AccountFragment instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectAccountClient(AccountFragment instance, AccountClient accountClient) {
    instance.accountClient = accountClient;
  }

  public static void injectViewModelFactory(AccountFragment instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * On this fragment the field is named playAssetDeliveryUseCase; the edit screen's injector
   * writes assetDeliveryUseCase instead.
   */
  public static void injectAssetDeliveryUseCase(AccountFragment instance, PlayAssetDeliveryUseCase useCase) {
    instance.playAssetDeliveryUseCase = useCase;
  }

  public static void injectValidateReceiptUseCase(AccountFragment instance, ValidateReceiptUseCase useCase) {
    instance.validateReceiptUseCase = useCase;
  }
}
