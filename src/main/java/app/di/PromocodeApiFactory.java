/*
 * Provides PromocodeAPI by resolving a Context, a Gson and an OkHttpClient and handing all three
 * to AppModule2.createPromocodeApi. A null result throws NullPointerException.
 * PromocodeRepositoryFactory takes a Provider of this same API type.
 */
package app.di;

import android.content.Context;

import com.jalbenor.dictionary.data.api.PromocodeAPI;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import okhttp3.OkHttpClient;
import com.google.gson.Gson;

public final class PromocodeApiFactory implements Factory {
  public final AppModule2 network;

  /**
   * Yields the Context, passed first.
   */
  public final Provider<Context> contextProvider;

  /**
   * Yields the Gson, passed second.
   */
  public final Provider<Gson> clientProvider;

  /**
   * Yields the OkHttpClient, passed last.
   */
  public final Provider<OkHttpClient> networkProvider;

  public PromocodeApiFactory(AppModule2 network, Provider<Context> contextProvider,
      Provider<Gson> clientProvider, Provider<OkHttpClient> networkProvider) {
    this.network = network;
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
    this.networkProvider = networkProvider;
  }

  @Override
  public PromocodeAPI get() {
    // All three providers are queried again on every get(), in the module method's parameter
    // order.
    return providePromocodeApi(network, contextProvider.get(), clientProvider.get(), networkProvider.get());
  }

  public static PromocodeApiFactory create(AppModule2 network, Provider<Context> contextProvider,
      Provider<Gson> clientProvider, Provider<OkHttpClient> networkProvider) {
    return new PromocodeApiFactory(network, contextProvider, clientProvider, networkProvider);
  }

  public static PromocodeAPI providePromocodeApi(AppModule2 instance, Context context, Gson gson,
      OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(instance.createPromocodeApi(context, gson, client));
  }
}
