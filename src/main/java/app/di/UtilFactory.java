/*
 * Provides DictionaryEvents through AppModule.provideUtils, which constructs a new
 * DictionaryEvents on every call, so no instance is shared between get() calls by this class or
 * the module.
 */
package app.di;

import com.jalbenor.dictionary.util.DictionaryEvents;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class UtilFactory implements Factory {
  public final AppModule module;

  public UtilFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DictionaryEvents get() {
    return provideUtils(module);
  }

  public static UtilFactory create(AppModule module) {
    return new UtilFactory(module);
  }

  public static DictionaryEvents provideUtils(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideUtils());
  }
}
