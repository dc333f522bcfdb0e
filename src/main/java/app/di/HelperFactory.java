package app.di;

import fh.b_2;
import fh.c_2;
import helper.DataStore;

/**
 * AppModule.provideHelper creates a new DataStore on each call, so get() never reuses one.
 */
public final class HelperFactory implements c_2 {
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
    return b_2.c(instance.provideHelper());
  }
}
