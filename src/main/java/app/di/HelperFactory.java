/*
 * Provides a history DataStore through AppModule.provideHelper, which constructs a new DataStore
 * on every call, so each get() returns a distinct instance.
 */
package app.di;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import history.DataStore;

public final class HelperFactory implements Factory {
  public final AppModule module;

  public HelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DataStore get() {
    return provideHelper(module);
  }

  public static HelperFactory create(AppModule module) {
    return new HelperFactory(module);
  }

  public static DataStore provideHelper(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideHelper());
  }
}
