/*
 * Provides the application object that AppModule stores. getDictionary returns the constructor's
 * argument, so every get() yields that same instance, and AppModule's constructor already rejects
 * a null one.
 */
package app.di;

import com.jalbenor.dictionary.JalbeNorDictionary;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class DictionaryFactory implements Factory {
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
    return Preconditions.checkNotNullFromProvides(instance.getDictionary());
  }
}
