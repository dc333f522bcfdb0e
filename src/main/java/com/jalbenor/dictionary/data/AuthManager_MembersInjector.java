/*
 * Fills the four @Inject fields of an existing AuthManager. injectMembers takes a value from each
 * provider and passes it to the matching static setter, which assigns the field directly.
 * AuthManager_Factory calls the same setters, so both paths set the fields the same way. The
 * providers are asked again on every injectMembers call, and no value is checked for null.
 */
package com.jalbenor.dictionary.data;

import com.jalbenor.dictionary.activity.ads.SelmeMexController;
import com.jalbenor.dictionary.data.api.account.AccountClient;
import com.jalbenor.dictionary.util.AppPreferences2;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class AuthManager_MembersInjector implements MembersInjector<AuthManager> {
  private final Provider<AccountClient> accountClientProvider;

  private final Provider<AppPreferences2> preferenceManagerProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<SelmeMexController> selmeMexManagerProvider;

  public AuthManager_MembersInjector(Provider<AccountClient> accountClientProvider,
      Provider<AppPreferences2> preferenceManagerProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<SelmeMexController> selmeMexManagerProvider) {
    this.accountClientProvider = accountClientProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.selmeMexManagerProvider = selmeMexManagerProvider;
  }

  /**
   * Uses the same field order as AuthManager_Factory.get().
   */
  @Override
  public void injectMembers(AuthManager instance) {
    injectAccountClient(instance, accountClientProvider.get());
    injectPreferenceManager(instance, preferenceManagerProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectSelmeMexManager(instance, selmeMexManagerProvider.get());
  }

  /**
   * Typed as MembersInjector so callers depend only on the interface.
   */
  public static MembersInjector<AuthManager> create(Provider<AccountClient> accountClientProvider,
      Provider<AppPreferences2> preferenceManagerProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<SelmeMexController> selmeMexManagerProvider) {
    return new AuthManager_MembersInjector(accountClientProvider, preferenceManagerProvider, syncManagerProvider, selmeMexManagerProvider);
  }

  /**
   * Writing the field directly requires this class to be in AuthManager's package.
   */
  public static void injectAccountClient(AuthManager instance, AccountClient accountClient) {
    instance.accountClient = accountClient;
  }

  public static void injectPreferenceManager(AuthManager instance,
      AppPreferences2 preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }

  public static void injectSyncManager(AuthManager instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectSelmeMexManager(AuthManager instance,
      SelmeMexController selmeMexManager) {
    instance.selmeMexManager = selmeMexManager;
  }
}
