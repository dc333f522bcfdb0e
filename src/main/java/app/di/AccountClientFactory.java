package app.di;

import com.jalbenor.dictionary.data.api.account.AccountClient;

public final class AccountClientFactory implements fh.c_2 {
  public final AppModule2 module;

  public final di.a_2<zl.e0_2> retrofitProvider;

  public AccountClientFactory(AppModule2 module, di.a_2<zl.e0_2> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountClient get() {
    // The retrofit instance is fetched on each get(), so the AccountClient is bound to whatever
    // the retrofit provider returns at that moment.
    return provideAccountClient(module, retrofitProvider.get());
  }

  public static AccountClientFactory create(AppModule2 module,
      di.a_2<zl.e0_2> retrofitProvider) {
    return new AccountClientFactory(module, retrofitProvider);
  }

  public static AccountClient provideAccountClient(AppModule2 module, zl.e0_2 retrofit) {
    return fh.b_2.c(module.createAccountClient(retrofit));
  }
}
