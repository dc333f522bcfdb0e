/*
 * Builds the BillingRepository from the billing API and Gson. get() resolves both providers and
 * passes them through the static provideBillingRepository to AppModule2.createBillingRepository,
 * which wraps them in a new repository implementation. The static method null-checks the result
 * and can be used directly by code holding both dependencies.
 */
package app.di;

import com.jalbenor.dictionary.data.api.BillingAPI;
import com.jalbenor.dictionary.domain.repositories.BillingRepository;

public final class BillingRepositoryFactory implements dagger.internal.Factory {
  public final AppModule2 module;

  public final javax.inject.Provider<BillingAPI> billingApiProvider;

  public final javax.inject.Provider<com.google.gson.Gson> gsonProvider;

  public BillingRepositoryFactory(AppModule2 module, javax.inject.Provider<BillingAPI> billingApiProvider,
      javax.inject.Provider<com.google.gson.Gson> gsonProvider) {
    this.module = module;
    this.billingApiProvider = billingApiProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public BillingRepository get() {
    // The Gson passed here comes from its own provider lookup, separate from the one made when the
    // BillingAPI was built.
    return provideBillingRepository(module, billingApiProvider.get(), gsonProvider.get());
  }

  public static BillingRepositoryFactory create(AppModule2 module,
      javax.inject.Provider<BillingAPI> billingApiProvider, javax.inject.Provider<com.google.gson.Gson> gsonProvider) {
    return new BillingRepositoryFactory(module, billingApiProvider, gsonProvider);
  }

  public static BillingRepository provideBillingRepository(AppModule2 module, BillingAPI billingAPI,
      com.google.gson.Gson gson) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createBillingRepository(billingAPI, gson));
  }
}
