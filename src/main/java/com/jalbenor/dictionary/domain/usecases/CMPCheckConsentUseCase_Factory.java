/*
 * Supplies CMPCheckConsentUseCase instances from two providers, the application object and an
 * AbstractAdLoader. Nothing is resolved when the factory is made; get resolves both providers on
 * each call and passes them to newInstance, which constructs a new use case.
 */
package com.jalbenor.dictionary.domain.usecases;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.ads.AbstractAdLoader;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CMPCheckConsentUseCase_Factory implements Factory {
  private final Provider<JalbeNorDictionary> applicationProvider;

  private final Provider<AbstractAdLoader> mwAdsManagerProvider;

  public CMPCheckConsentUseCase_Factory(Provider<JalbeNorDictionary> applicationProvider,
      Provider<AbstractAdLoader> mwAdsManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.mwAdsManagerProvider = mwAdsManagerProvider;
  }

  @Override
  public CMPCheckConsentUseCase get() {
    // Java evaluates arguments left to right, so the application provider is asked before the ad
    // loader provider on every call.
    return newInstance(applicationProvider.get(), mwAdsManagerProvider.get());
  }

  public static CMPCheckConsentUseCase_Factory create(
      Provider<JalbeNorDictionary> applicationProvider,
      Provider<AbstractAdLoader> mwAdsManagerProvider) {
    return new CMPCheckConsentUseCase_Factory(applicationProvider, mwAdsManagerProvider);
  }

  public static CMPCheckConsentUseCase newInstance(JalbeNorDictionary application,
      AbstractAdLoader mwAdsManager) {
    return new CMPCheckConsentUseCase(application, mwAdsManager);
  }
}
