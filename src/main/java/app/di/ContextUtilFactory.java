/*
 * Provides AppPreferences2 by resolving a Context and passing it to
 * AppModule2.createPreferenceStore, and a null result throws NullPointerException.
 */
package app.di;

import android.content.Context;

import com.jalbenor.dictionary.util.AppPreferences2;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class ContextUtilFactory implements Factory {
  public final AppModule2 module;

  public final Provider<Context> contextProvider;

  public ContextUtilFactory(AppModule2 module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppPreferences2 get() {
    // The Context provider is queried on every get() before the module is called, so the module
    // always receives the provider's current result.
    return provideUtil(module, contextProvider.get());
  }

  public static ContextUtilFactory create(AppModule2 module, Provider<Context> contextProvider) {
    return new ContextUtilFactory(module, contextProvider);
  }

  public static AppPreferences2 provideUtil(AppModule2 instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.createPreferenceStore(context));
  }
}
