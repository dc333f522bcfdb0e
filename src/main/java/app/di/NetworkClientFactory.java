/*
 * Provides the OkHttpClient binding. get() resolves a Context and an AppModule2.AuthManagerHolder
 * and passes both to AppModule2.createOkHttpClient, null-checking the result. ExternalDataFactory,
 * PromocodeApiFactory and WotdApiFactory each take a Provider<OkHttpClient>, the type this class
 * yields.
 */
package app.di;

import android.content.Context;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import okhttp3.OkHttpClient;

public final class NetworkClientFactory implements Factory {
  public final AppModule2 module;

  public final Provider<Context> contextProvider;

  /**
   * Yields the AuthManagerHolder nested in AppModule2, which is passed second as the config
   * argument.
   */
  public final Provider<AppModule2.AuthManagerHolder> configProvider;

  public NetworkClientFactory(AppModule2 module, Provider<Context> contextProvider,
      Provider<AppModule2.AuthManagerHolder> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public OkHttpClient get() {
    // The Context is resolved before the holder, in the module method's parameter order.
    return provideNetworkClient(module, contextProvider.get(), configProvider.get());
  }

  public static NetworkClientFactory create(AppModule2 module,
      Provider<Context> contextProvider, Provider<AppModule2.AuthManagerHolder> configProvider) {
    return new NetworkClientFactory(module, contextProvider, configProvider);
  }

  public static OkHttpClient provideNetworkClient(AppModule2 instance, Context context,
      AppModule2.AuthManagerHolder config) {
    return Preconditions.checkNotNullFromProvides(instance.createOkHttpClient(context, config));
  }
}
