/*
 * Provides the BlocklistWordChecker: get() resolves the application object and calls the static
 * provideBlocklistWordChecker, which has ViewModelModule build a checker over an AssetTextReader
 * of the app's assets and null-checks the result.
 */
package app.di;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.domain.usecases.BlocklistWordChecker;

public final class BlocklistWordCheckerFactory implements dagger.internal.Factory {
  public final ViewModelModule module;

  public final javax.inject.Provider<JalbeNorDictionary> dictionaryProvider;

  public BlocklistWordCheckerFactory(ViewModelModule module,
      javax.inject.Provider<JalbeNorDictionary> dictionaryProvider) {
    this.module = module;
    this.dictionaryProvider = dictionaryProvider;
  }

  @Override
  public BlocklistWordChecker get() {
    return provideBlocklistWordChecker(module, dictionaryProvider.get());
  }

  public static BlocklistWordChecker provideBlocklistWordChecker(ViewModelModule module,
      JalbeNorDictionary app) {
    // A new checker and a new AssetTextReader are built on every call.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createBlocklistWordChecker(app));
  }

  public static BlocklistWordCheckerFactory create(ViewModelModule module,
      javax.inject.Provider<JalbeNorDictionary> dictionaryProvider) {
    return new BlocklistWordCheckerFactory(module, dictionaryProvider);
  }
}
