package app.di;

import com.jalbenor.dictionary.data.api.BillingAPI;
import com.jalbenor.dictionary.domain.repositories.BillingRepository;

public final class BillingRepositoryFactory implements fh.c_2 {
  public final AppModule2 module;

  public final di.a_2<BillingAPI> billingApiProvider;

  public final di.a_2<ud.e_2> gsonProvider;

  public BillingRepositoryFactory(AppModule2 module, di.a_2<BillingAPI> billingApiProvider,
      di.a_2<ud.e_2> gsonProvider) {
    this.module = module;
    this.billingApiProvider = billingApiProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public BillingRepository get() {
    // Resolves the BillingAPI before the gson object, then createBillingRepository builds a new
    // BillingRepository implementation from them.
    return provideBillingRepository(module, billingApiProvider.get(), gsonProvider.get());
  }

  public static BillingRepositoryFactory create(AppModule2 module,
      di.a_2<BillingAPI> billingApiProvider, di.a_2<ud.e_2> gsonProvider) {
    return new BillingRepositoryFactory(module, billingApiProvider, gsonProvider);
  }

  /**
   * Static variant for callers that already hold both inputs; both paths build the repository the
   * same way.
   */
  public static BillingRepository provideBillingRepository(AppModule2 module, BillingAPI billingAPI,
      ud.e_2 gson) {
    return fh.b_2.c(module.createBillingRepository(billingAPI, gson));
  }
}
