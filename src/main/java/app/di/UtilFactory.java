package app.di;

import com.jalbenor.dictionary.util.DictionaryEvents;

import fh.b_2;
import fh.c_2;

/**
 * AppModule.provideUtils creates a new DictionaryEvents on each call, so every get() returns a
 * separate instance.
 */
public final class UtilFactory implements c_2 {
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
    return b_2.c(instance.provideUtils());
  }
}
