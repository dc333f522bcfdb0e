package app.di;

import com.jalbenor.dictionary.data.api.account.AccountClient;
import com.jalbenor.dictionary.data.db.dao.RecentsDao;
import com.jalbenor.dictionary.domain.repositories.AccountRepository;
import com.jalbenor.dictionary.util.AppPreferences2;

/**
 * Holds the three dependency sources unresolved; nothing is built until get() is called.
 */
public final class AccountRepositoryFactory implements fh.c_2 {
  public final AppModule2 module;

  public final di.a_2<AccountClient> accountClientProvider;

  public final di.a_2<AppPreferences2> preferenceStoreProvider;

  public final di.a_2<RecentsDao> recentsDaoProvider;

  public AccountRepositoryFactory(AppModule2 module,
      di.a_2<AccountClient> accountClientProvider,
      di.a_2<AppPreferences2> preferenceStoreProvider,
      di.a_2<RecentsDao> recentsDaoProvider) {
    this.module = module;
    this.accountClientProvider = accountClientProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.recentsDaoProvider = recentsDaoProvider;
  }

  @Override
  public AccountRepository get() {
    // Java evaluates arguments left to right, so the client, then the preference store, then the
    // DAO are fetched, each once per call.
    return provideAccountRepository(module, accountClientProvider.get(), preferenceStoreProvider.get(), recentsDaoProvider.get());
  }

  public static AccountRepositoryFactory create(AppModule2 module,
      di.a_2<AccountClient> accountClientProvider,
      di.a_2<AppPreferences2> preferenceStoreProvider,
      di.a_2<RecentsDao> recentsDaoProvider) {
    return new AccountRepositoryFactory(module, accountClientProvider, preferenceStoreProvider, recentsDaoProvider);
  }

  /**
   * Static variant for callers that already hold resolved instances.
   */
  public static AccountRepository provideAccountRepository(AppModule2 module,
      AccountClient accountClient, AppPreferences2 preferenceStore, RecentsDao recentsDao) {
    return fh.b_2.c(module.createAccountRepository(accountClient, preferenceStore, recentsDao));
  }
}
