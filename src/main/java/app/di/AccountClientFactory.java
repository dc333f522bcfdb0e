/*
 * Supplies AccountClient instances to the Dagger graph: get() pulls a Retrofit from its provider
 * on each call and passes it to AppModule2.createAccountClient through the static
 * provideAccountClient, which code can also call directly without a factory instance.
 */
package app.di;

import com.jalbenor.dictionary.data.api.account.AccountClient;

public final class AccountClientFactory implements dagger.internal.Factory {
  public final AppModule2 module;

  public final javax.inject.Provider<retrofit2.Retrofit> retrofitProvider;

  public AccountClientFactory(AppModule2 module, javax.inject.Provider<retrofit2.Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountClient get() {
    return provideAccountClient(module, retrofitProvider.get());
  }

  public static AccountClientFactory create(AppModule2 module,
      javax.inject.Provider<retrofit2.Retrofit> retrofitProvider) {
    return new AccountClientFactory(module, retrofitProvider);
  }

  public static AccountClient provideAccountClient(AppModule2 module, retrofit2.Retrofit retrofit) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createAccountClient(retrofit));
  }
}
