/*
 * Static helper that gets AppPreferences from ModuleHolder and rejects a null result.
 */
package app.di;

import com.jalbenor.dictionary.util.AppPreferences;

public final class UtilFactory2 {
  public static AppPreferences create(ModuleHolder module) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createAppPreferences());
  }
}
