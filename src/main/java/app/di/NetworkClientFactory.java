package app.di;

import android.content.Context;

import di.a_2;
import fh.b_2;
import fh.c_2;
import mk.z_2;

/**
 * Builds the z_2 through DataModule.createOkHttpClient. This class keeps no instance, so every
 * get() fetches both inputs and calls the module again.
 */
public final class NetworkClientFactory implements c_2 {
  public final DataModule module;

  public final a_2<Context> contextProvider;

  public final a_2<DataModule.AuthManagerHolder> configProvider;

  public NetworkClientFactory(DataModule module, a_2<Context> contextProvider,
      a_2<DataModule.AuthManagerHolder> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public z_2 get() {
    return provideNetworkClient(module, contextProvider.get(), configProvider.get());
  }

  public static NetworkClientFactory create(DataModule module,
      a_2<Context> contextProvider, a_2<DataModule.AuthManagerHolder> configProvider) {
    return new NetworkClientFactory(module, contextProvider, configProvider);
  }

  public static z_2 provideNetworkClient(DataModule instance, Context context,
      DataModule.AuthManagerHolder config) {
    return b_2.c(instance.createOkHttpClient(context, config));
  }
}
