package app.di;

import android.content.Context;

import com.jalbenor.dictionary.data.api.BillingAPI;

public final class BillingApiFactory implements fh.c_2 {
  public final AppModule2 module;

  public final di.a_2<Context> contextProvider;

  public final di.a_2<ud.e_2> gsonProvider;

  public final di.a_2<mk.z_2> okHttpClientProvider;

  public BillingApiFactory(AppModule2 module, di.a_2<Context> contextProvider,
      di.a_2<ud.e_2> gsonProvider, di.a_2<mk.z_2> okHttpClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public BillingAPI get() {
    // Each get() reruns the full builder chain in createBillingApi; nothing built is kept between
    // calls here.
    return provideBillingApi(module, contextProvider.get(), gsonProvider.get(), okHttpClientProvider.get());
  }

  public static BillingApiFactory create(AppModule2 module, di.a_2<Context> contextProvider,
      di.a_2<ud.e_2> gsonProvider, di.a_2<mk.z_2> okHttpClientProvider) {
    return new BillingApiFactory(module, contextProvider, gsonProvider, okHttpClientProvider);
  }

  /**
   * Static counterpart for callers that already hold all three inputs.
   */
  public static BillingAPI provideBillingApi(AppModule2 module, Context context, ud.e_2 gson,
      mk.z_2 okHttpClient) {
    return fh.b_2.c(module.createBillingApi(context, gson, okHttpClient));
  }
}
