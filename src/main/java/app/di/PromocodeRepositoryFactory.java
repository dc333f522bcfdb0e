package app.di;

import com.jalbenor.dictionary.data.api.PromocodeAPI;
import com.jalbenor.dictionary.domain.repositories.PromocodeRepository;

import di.a_2;
import fh.b_2;
import fh.c_2;
import ud.e_2;

/**
 * Builds PromocodeRepository from a PromocodeAPI and an e_2. Each get() resolves both inputs
 * again, and this class caches neither.
 */
public final class PromocodeRepositoryFactory implements c_2 {
  public final DataModule module;

  public final a_2<PromocodeAPI> promocodeApiProvider;

  public final a_2<e_2> gsonProvider;

  public PromocodeRepositoryFactory(DataModule module, a_2<PromocodeAPI> promocodeApiProvider,
      a_2<e_2> gsonProvider) {
    this.module = module;
    this.promocodeApiProvider = promocodeApiProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PromocodeRepository get() {
    return providePromocodeRepository(module, promocodeApiProvider.get(), gsonProvider.get());
  }

  public static PromocodeRepositoryFactory create(DataModule module,
      a_2<PromocodeAPI> promocodeApiProvider, a_2<e_2> gsonProvider) {
    return new PromocodeRepositoryFactory(module, promocodeApiProvider, gsonProvider);
  }

  public static PromocodeRepository providePromocodeRepository(DataModule instance,
      PromocodeAPI promocodeAPI, e_2 gson) {
    return b_2.c(instance.createPromocodeRepository(promocodeAPI, gson));
  }
}
