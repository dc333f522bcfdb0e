/*
 * Supplies ValidateReceiptUseCase instances from a BillingRepository: create stores the repository
 * provider, and each get call resolves it and constructs a new use case through newInstance.
 */
package com.jalbenor.dictionary.domain.usecases;

import com.jalbenor.dictionary.domain.repositories.BillingRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ValidateReceiptUseCase_Factory implements Factory {
  private final Provider<BillingRepository> billingRepositoryProvider;

  public ValidateReceiptUseCase_Factory(
      Provider<BillingRepository> billingRepositoryProvider) {
    this.billingRepositoryProvider = billingRepositoryProvider;
  }

  @Override
  public ValidateReceiptUseCase get() {
    // The repository is resolved at call time, so building the factory never requires a
    // BillingRepository to exist yet.
    return newInstance(billingRepositoryProvider.get());
  }

  public static ValidateReceiptUseCase_Factory create(
      Provider<BillingRepository> billingRepositoryProvider) {
    return new ValidateReceiptUseCase_Factory(billingRepositoryProvider);
  }

  public static ValidateReceiptUseCase newInstance(BillingRepository billingRepository) {
    return new ValidateReceiptUseCase(billingRepository);
  }
}
