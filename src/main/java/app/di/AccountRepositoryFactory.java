/*
 * Builds AccountRepository objects for the Dagger graph from three dependencies: an AccountClient,
 * the preference store and the recents DAO. The constructor only stores the module and the
 * providers, and nothing is resolved until get(). get() asks each provider in turn and hands the
 * results to the static provideAccountRepository, where AppModule2 builds an AccountRepositoryImp
 * and the result is null-checked.
 */
package app.di;

import com.jalbenor.dictionary.data.api.account.AccountClient;
import com.jalbenor.dictionary.data.db.dao.RecentsDao;
import com.jalbenor.dictionary.domain.repositories.AccountRepository;
import com.jalbenor.dictionary.util.AppPreferences2;

public final class AccountRepositoryFactory implements dagger.internal.Factory {
  public final AppModule2 module;

  public final javax.inject.Provider<AccountClient> accountClientProvider;

  public final javax.inject.Provider<AppPreferences2> preferenceStoreProvider;

  public final javax.inject.Provider<RecentsDao> recentsDaoProvider;

  public AccountRepositoryFactory(AppModule2 module,
      javax.inject.Provider<AccountClient> accountClientProvider,
      javax.inject.Provider<AppPreferences2> preferenceStoreProvider,
      javax.inject.Provider<RecentsDao> recentsDaoProvider) {
    this.module = module;
    this.accountClientProvider = accountClientProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.recentsDaoProvider = recentsDaoProvider;
  }

  @Override
  public AccountRepository get() {
    // Providers are read on every call in argument order, so this class caches nothing and each
    // get() ends in a new repository from the module.
    return provideAccountRepository(module, accountClientProvider.get(), preferenceStoreProvider.get(), recentsDaoProvider.get());
  }

  public static AccountRepositoryFactory create(AppModule2 module,
      javax.inject.Provider<AccountClient> accountClientProvider,
      javax.inject.Provider<AppPreferences2> preferenceStoreProvider,
      javax.inject.Provider<RecentsDao> recentsDaoProvider) {
    return new AccountRepositoryFactory(module, accountClientProvider, preferenceStoreProvider, recentsDaoProvider);
  }

  public static AccountRepository provideAccountRepository(AppModule2 module,
      AccountClient accountClient, AppPreferences2 preferenceStore, RecentsDao recentsDao) {
    // Code that already holds all three dependencies can call this directly; a null from the
    // module throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createAccountRepository(accountClient, preferenceStore, recentsDao));
  }
}
