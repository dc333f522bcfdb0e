/*
 * Supplies CMPChangeConsentUseCase instances built around an Activity: the constructor only stores
 * the Activity provider, and get later resolves it and constructs the use case through
 * newInstance.
 */
package com.jalbenor.dictionary.domain.usecases;

import android.app.Activity;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CMPChangeConsentUseCase_Factory implements Factory {
  private final Provider<Activity> activityProvider;

  public CMPChangeConsentUseCase_Factory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public CMPChangeConsentUseCase get() {
    // Each call yields a distinct use case object, built with whichever Activity the provider
    // returns at that moment.
    return newInstance(activityProvider.get());
  }

  public static CMPChangeConsentUseCase_Factory create(Provider<Activity> activityProvider) {
    return new CMPChangeConsentUseCase_Factory(activityProvider);
  }

  public static CMPChangeConsentUseCase newInstance(Activity activity) {
    return new CMPChangeConsentUseCase(activity);
  }
}
