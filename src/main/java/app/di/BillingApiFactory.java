/*
 * Supplies the billing Retrofit interface. get() resolves the context, Gson and OkHttpClient from
 * their providers and passes them through the static provideBillingApi to
 * AppModule2.createBillingApi, which builds a Retrofit and creates BillingAPI from it. The static
 * method null-checks the result with checkNotNullFromProvides.
 */
package app.di;

import android.content.Context;

import com.jalbenor.dictionary.data.api.BillingAPI;

public final class BillingApiFactory implements dagger.internal.Factory {
  public final AppModule2 module;

  public final javax.inject.Provider<Context> contextProvider;

  public final javax.inject.Provider<com.google.gson.Gson> gsonProvider;

  public final javax.inject.Provider<okhttp3.OkHttpClient> okHttpClientProvider;

  public BillingApiFactory(AppModule2 module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<com.google.gson.Gson> gsonProvider, javax.inject.Provider<okhttp3.OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public BillingAPI get() {
    // Every call builds a new Retrofit and interface proxy; this factory keeps nothing between
    // calls.
    return provideBillingApi(module, contextProvider.get(), gsonProvider.get(), okHttpClientProvider.get());
  }

  public static BillingApiFactory create(AppModule2 module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<com.google.gson.Gson> gsonProvider, javax.inject.Provider<okhttp3.OkHttpClient> okHttpClientProvider) {
    return new BillingApiFactory(module, contextProvider, gsonProvider, okHttpClientProvider);
  }

  public static BillingAPI provideBillingApi(AppModule2 module, Context context, com.google.gson.Gson gson,
      okhttp3.OkHttpClient okHttpClient) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createBillingApi(context, gson, okHttpClient));
  }
}
