/*
 * Produces AuthManager instances for Dagger. get() builds one through the constructor with the
 * holder, then sets its four injected fields through the static setters of
 * AuthManager_MembersInjector. Every get() call asks each provider again and returns a new
 * AuthManager, so any single-instance behaviour depends on how this factory is used. Because the
 * constructor runs first, the holder receives the instance while its fields are still null.
 */
package com.jalbenor.dictionary.data;

import com.jalbenor.dictionary.activity.ads.SelmeMexController;
import com.jalbenor.dictionary.data.api.account.AccountClient;
import com.jalbenor.dictionary.util.AppPreferences2;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.di.AppModule2;

public final class AuthManager_Factory implements Factory<AuthManager> {
  private final Provider<AppModule2.AuthManagerHolder> holderProvider;

  private final Provider<AccountClient> accountClientProvider;

  private final Provider<AppPreferences2> preferenceManagerProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<SelmeMexController> selmeMexManagerProvider;

  public AuthManager_Factory(Provider<AppModule2.AuthManagerHolder> holderProvider,
      Provider<AccountClient> accountClientProvider,
      Provider<AppPreferences2> preferenceManagerProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<SelmeMexController> selmeMexManagerProvider) {
    this.holderProvider = holderProvider;
    this.accountClientProvider = accountClientProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.selmeMexManagerProvider = selmeMexManagerProvider;
  }

  @Override
  public AuthManager get() {
    // Constructor injection comes first and field injection second; between the two steps the
    // holder already has the instance with unset fields.
    AuthManager instance = newInstance(holderProvider.get());
    AuthManager_MembersInjector.injectAccountClient(instance, accountClientProvider.get());
    AuthManager_MembersInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    AuthManager_MembersInjector.injectSyncManager(instance, syncManagerProvider.get());
    AuthManager_MembersInjector.injectSelmeMexManager(instance, selmeMexManagerProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; nothing is created until get() is called.
   */
  public static AuthManager_Factory create(Provider<AppModule2.AuthManagerHolder> holderProvider,
      Provider<AccountClient> accountClientProvider,
      Provider<AppPreferences2> preferenceManagerProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<SelmeMexController> selmeMexManagerProvider) {
    return new AuthManager_Factory(holderProvider, accountClientProvider, preferenceManagerProvider, syncManagerProvider, selmeMexManagerProvider);
  }

  /**
   * Creates an AuthManager from the holder alone; its fields must then be injected separately
   * before use.
   */
  public static AuthManager newInstance(AppModule2.AuthManagerHolder holder) {
    return new AuthManager(holder);
  }
}
