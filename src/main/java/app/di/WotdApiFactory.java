package app.di;

import android.content.Context;

import com.jalbenor.dictionary.data.api.WotdApi;

import di.a_2;
import fh.b_2;
import fh.c_2;
import mk.z_2;
import ud.e_2;

/**
 * Builds WotdApi from a Context, an e_2 and a z_2. The e_2 comes from clientProvider but is named
 * gson in provideWotdApi. The z_2 comes from networkProvider and is named client.
 */
public final class WotdApiFactory implements c_2 {
  public final DataModule network;

  public final a_2<Context> contextProvider;

  public final a_2<e_2> clientProvider;

  public final a_2<z_2> networkProvider;

  public WotdApiFactory(DataModule network, a_2<Context> contextProvider,
      a_2<e_2> clientProvider, a_2<z_2> networkProvider) {
    this.network = network;
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
    this.networkProvider = networkProvider;
  }

  @Override
  public WotdApi get() {
    return provideWotdApi(network, contextProvider.get(), clientProvider.get(), networkProvider.get());
  }

  public static WotdApiFactory create(DataModule network, a_2<Context> contextProvider,
      a_2<e_2> clientProvider, a_2<z_2> networkProvider) {
    return new WotdApiFactory(network, contextProvider, clientProvider, networkProvider);
  }

  public static WotdApi provideWotdApi(DataModule instance, Context context, e_2 gson,
      z_2 client) {
    return b_2.c(instance.createWotdApi(context, gson, client));
  }
}
