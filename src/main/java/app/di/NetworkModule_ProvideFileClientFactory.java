/*
 * Dagger factory that takes a Retrofit from its provider on each get and passes it to
 * AppModule2.createFileClient, returning the client the module builds. The static create and
 * provide let callers build the factory or call the module directly.
 */
package app.di;

import com.jalbenor.dictionary.data.api.FileClient;

/**
 * Builds the file client (ad-refresh plist) over the web-service Retrofit.
 */
public final class NetworkModule_ProvideFileClientFactory implements dagger.internal.Factory<FileClient> {
  private final AppModule2 module;

  private final javax.inject.Provider<retrofit2.Retrofit> retrofitProvider;

  public NetworkModule_ProvideFileClientFactory(AppModule2 module, javax.inject.Provider<retrofit2.Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FileClient get() {
    return provide(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideFileClientFactory create(AppModule2 module, javax.inject.Provider<retrofit2.Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideFileClientFactory(module, retrofitProvider);
  }

  public static FileClient provide(AppModule2 module, retrofit2.Retrofit retrofit) {
    // A null client is rejected with a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createFileClient(retrofit));
  }
}
