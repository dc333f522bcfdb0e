package app.di;

import com.jalbenor.dictionary.JalbeNorDictionary;

import fh.b_2;
import fh.c_2;

/**
 * Returns the single application object held by AppModule, so every get() yields the same
 * instance.
 */
public final class DictionaryFactory implements c_2 {
  public final AppModule module;

  public DictionaryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public JalbeNorDictionary get() {
    return provideDictionary(module);
  }

  public static DictionaryFactory create(AppModule module) {
    return new DictionaryFactory(module);
  }

  public static JalbeNorDictionary provideDictionary(AppModule instance) {
    return b_2.c(instance.getDictionary());
  }
}
