/*
 * Supplies PackageInformationProvider instances from an Android Context: create stores the Context
 * provider, and each get call resolves it and constructs a new PackageInformationProvider via
 * newInstance.
 */
package com.jalbenor.dictionary.domain.usecases;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PackageInformationProvider_Factory
    implements Factory {
  private final Provider<Context> contextProvider;

  public PackageInformationProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageInformationProvider get() {
    // Nothing is cached here, so two get calls return two separate objects.
    return newInstance(contextProvider.get());
  }

  public static PackageInformationProvider_Factory create(Provider<Context> contextProvider) {
    return new PackageInformationProvider_Factory(contextProvider);
  }

  public static PackageInformationProvider newInstance(Context context) {
    return new PackageInformationProvider(context);
  }
}
