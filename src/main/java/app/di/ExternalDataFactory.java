package app.di;

import di.a_2;
import fh.b_2;
import fh.c_2;
import mk.z_2;
import ud.e_2;
import zl.e0_2;

/**
 * Yields e0_2 via DataModule.createAccountApi. clientProvider supplies the e_2 and networkProvider
 * the z_2, and both are resolved on every get().
 */
public final class ExternalDataFactory implements c_2 {
  public final DataModule network;

  public final a_2<e_2> clientProvider;

  public final a_2<z_2> networkProvider;

  public ExternalDataFactory(DataModule network, a_2<e_2> clientProvider,
      a_2<z_2> networkProvider) {
    this.network = network;
    this.clientProvider = clientProvider;
    this.networkProvider = networkProvider;
  }

  @Override
  public e0_2 get() {
    return provideExternalData(network, clientProvider.get(), networkProvider.get());
  }

  public static ExternalDataFactory create(DataModule network, a_2<e_2> clientProvider,
      a_2<z_2> networkProvider) {
    return new ExternalDataFactory(network, clientProvider, networkProvider);
  }

  public static e0_2 provideExternalData(DataModule instance, e_2 gson, z_2 client) {
    return b_2.c(instance.createAccountApi(gson, client));
  }
}
