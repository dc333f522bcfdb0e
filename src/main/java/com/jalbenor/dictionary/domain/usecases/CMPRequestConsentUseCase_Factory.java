/*
 * Supplies CMPRequestConsentUseCase instances whose only dependency is a CMPCheckConsentUseCase,
 * so this factory sits downstream of the check-consent factory: get resolves the check use case
 * provider and passes the result to newInstance.
 */
package com.jalbenor.dictionary.domain.usecases;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CMPRequestConsentUseCase_Factory implements Factory {
  private final Provider<CMPCheckConsentUseCase> cmpCheckConsentUseCaseProvider;

  public CMPRequestConsentUseCase_Factory(
      Provider<CMPCheckConsentUseCase> cmpCheckConsentUseCaseProvider) {
    this.cmpCheckConsentUseCaseProvider = cmpCheckConsentUseCaseProvider;
  }

  @Override
  public CMPRequestConsentUseCase get() {
    return newInstance(cmpCheckConsentUseCaseProvider.get());
  }

  public static CMPRequestConsentUseCase_Factory create(
      Provider<CMPCheckConsentUseCase> cmpCheckConsentUseCaseProvider) {
    return new CMPRequestConsentUseCase_Factory(cmpCheckConsentUseCaseProvider);
  }

  /**
   * Lets callers build the use case directly from an existing check use case without going through
   * any provider.
   */
  public static CMPRequestConsentUseCase newInstance(
      CMPCheckConsentUseCase cmpCheckConsentUseCase) {
    return new CMPRequestConsentUseCase(cmpCheckConsentUseCase);
  }
}
