/*
 * Provides a Retrofit instance from AppModule2.createAccountApi, feeding it a Gson and an
 * OkHttpClient that are resolved from the two providers on each get(). The static
 * provideExternalData makes the same call for callers that already hold both objects, and a null
 * result throws NullPointerException.
 */
package app.di;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import okhttp3.OkHttpClient;
import com.google.gson.Gson;
import retrofit2.Retrofit;

public final class ExternalDataFactory implements Factory {
  public final AppModule2 network;

  /**
   * Yields the Gson, passed first.
   */
  public final Provider<Gson> clientProvider;

  /**
   * Yields the OkHttpClient, passed second.
   */
  public final Provider<OkHttpClient> networkProvider;

  public ExternalDataFactory(AppModule2 network, Provider<Gson> clientProvider,
      Provider<OkHttpClient> networkProvider) {
    this.network = network;
    this.clientProvider = clientProvider;
    this.networkProvider = networkProvider;
  }

  @Override
  public Retrofit get() {
    return provideExternalData(network, clientProvider.get(), networkProvider.get());
  }

  public static ExternalDataFactory create(AppModule2 network, Provider<Gson> clientProvider,
      Provider<OkHttpClient> networkProvider) {
    return new ExternalDataFactory(network, clientProvider, networkProvider);
  }

  public static Retrofit provideExternalData(AppModule2 instance, Gson gson, OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(instance.createAccountApi(gson, client));
  }
}
