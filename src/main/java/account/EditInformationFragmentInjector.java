/*
 * Copies four resolved dependencies straight into public fields of an EditInformationFragment, one
 * static setter per field. The calls do not depend on each other and each just overwrites its
 * field.
 */
package account;

import com.jalbenor.dictionary.activity.account.EditInformationFragment;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.data.api.account.AccountClient;
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;
import com.jalbenor.dictionary.util.AppPreferences2;

/**
 * Sets the edit-information screen's injected fields.
 */
public final class EditInformationFragmentInjector {

  public static void injectAccountClient(EditInformationFragment instance, AccountClient accountClient) {
    instance.accountClient = accountClient;
  }

  public static void injectAuthManager(EditInformationFragment instance, AuthManager authManager) {
    instance.authManager = authManager;
  }

  /**
   * The AppPreferences2 instance is stored in the field named userProfile; the method name follows
   * the type, the field name does not.
   */
  public static void injectPreferences(EditInformationFragment instance, AppPreferences2 preferences) {
    instance.userProfile = preferences;
  }

  public static void injectAssetDeliveryUseCase(EditInformationFragment instance, PlayAssetDeliveryUseCase useCase) {
    instance.assetDeliveryUseCase = useCase;
  }
}
