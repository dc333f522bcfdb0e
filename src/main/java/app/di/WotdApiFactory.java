/*
 * Provides WotdApi by resolving a Context, a Gson and an OkHttpClient and passing them to
 * AppModule2.createWotdApi, and a null result throws NullPointerException. Its shape matches
 * PromocodeApiFactory, differing only in the module method it calls and the API type it returns.
 */
package app.di;

import android.content.Context;

import com.jalbenor.dictionary.data.api.WotdApi;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import okhttp3.OkHttpClient;
import com.google.gson.Gson;

public final class WotdApiFactory implements Factory {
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

  public WotdApiFactory(AppModule2 network, Provider<Context> contextProvider,
      Provider<Gson> clientProvider, Provider<OkHttpClient> networkProvider) {
    this.network = network;
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
    this.networkProvider = networkProvider;
  }

  @Override
  public WotdApi get() {
    // Each get() asks all three providers again, in argument order.
    return provideWotdApi(network, contextProvider.get(), clientProvider.get(), networkProvider.get());
  }

  public static WotdApiFactory create(AppModule2 network, Provider<Context> contextProvider,
      Provider<Gson> clientProvider, Provider<OkHttpClient> networkProvider) {
    return new WotdApiFactory(network, contextProvider, clientProvider, networkProvider);
  }

  public static WotdApi provideWotdApi(AppModule2 instance, Context context, Gson gson,
      OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(instance.createWotdApi(context, gson, client));
  }
}
