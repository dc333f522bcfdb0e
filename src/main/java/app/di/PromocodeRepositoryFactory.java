/*
 * Provides PromocodeRepository by passing a PromocodeAPI and a Gson to
 * AppModule2.createPromocodeRepository. The API input has the type that PromocodeApiFactory
 * produces, so building a repository through get() can build that API first.
 */
package app.di;

import com.jalbenor.dictionary.data.api.PromocodeAPI;
import com.jalbenor.dictionary.domain.repositories.PromocodeRepository;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.google.gson.Gson;

public final class PromocodeRepositoryFactory implements Factory {
  public final AppModule2 module;

  public final Provider<PromocodeAPI> promocodeApiProvider;

  public final Provider<Gson> gsonProvider;

  public PromocodeRepositoryFactory(AppModule2 module, Provider<PromocodeAPI> promocodeApiProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.promocodeApiProvider = promocodeApiProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PromocodeRepository get() {
    // The API is resolved before the Gson. If either provider throws, the module is not called.
    return providePromocodeRepository(module, promocodeApiProvider.get(), gsonProvider.get());
  }

  public static PromocodeRepositoryFactory create(AppModule2 module,
      Provider<PromocodeAPI> promocodeApiProvider, Provider<Gson> gsonProvider) {
    return new PromocodeRepositoryFactory(module, promocodeApiProvider, gsonProvider);
  }

  public static PromocodeRepository providePromocodeRepository(AppModule2 instance,
      PromocodeAPI promocodeAPI, Gson gson) {
    // A null from createPromocodeRepository becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.createPromocodeRepository(promocodeAPI, gson));
  }
}
