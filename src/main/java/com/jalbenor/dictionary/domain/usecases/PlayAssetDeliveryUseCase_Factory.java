/*
 * Supplies PlayAssetDeliveryUseCase instances from the JalbeNorDictionary application object; get
 * resolves the application provider on demand and passes it to newInstance, which constructs the
 * use case.
 */
package com.jalbenor.dictionary.domain.usecases;

import com.jalbenor.dictionary.JalbeNorDictionary;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PlayAssetDeliveryUseCase_Factory implements Factory {
  private final Provider<JalbeNorDictionary> applicationProvider;

  public PlayAssetDeliveryUseCase_Factory(
      Provider<JalbeNorDictionary> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PlayAssetDeliveryUseCase get() {
    return newInstance(applicationProvider.get());
  }

  public static PlayAssetDeliveryUseCase_Factory create(
      Provider<JalbeNorDictionary> applicationProvider) {
    // Only wraps the provider, so building the factory does not touch the application object yet.
    return new PlayAssetDeliveryUseCase_Factory(applicationProvider);
  }

  public static PlayAssetDeliveryUseCase newInstance(JalbeNorDictionary application) {
    return new PlayAssetDeliveryUseCase(application);
  }
}
