package app.di;

import android.content.Context;

import com.jalbenor.dictionary.util.AppPreferences2;

import di.a_2;
import fh.b_2;
import fh.c_2;

/**
 * Yields AppPreferences2 from DataModule.createPreferenceStore. The Context is fetched on every
 * get(), and nothing is cached here.
 */
public final class ContextUtilFactory implements c_2 {
  public final DataModule module;

  public final a_2<Context> contextProvider;

  public ContextUtilFactory(DataModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppPreferences2 get() {
    return provideUtil(module, contextProvider.get());
  }

  public static ContextUtilFactory create(DataModule module, a_2<Context> contextProvider) {
    return new ContextUtilFactory(module, contextProvider);
  }

  public static AppPreferences2 provideUtil(DataModule instance, Context context) {
    return b_2.c(instance.createPreferenceStore(context));
  }
}
