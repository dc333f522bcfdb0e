package app.di;

import content.ContentSource;
import fh.b_2;
import fh.c_2;

/**
 * Supplies ContentSource from DataModule.createStoreConfig. Nothing is cached, so each get() calls
 * the module again.
 */
public final class DataSourceFactory implements c_2 {
  public final DataModule module;

  public DataSourceFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public ContentSource get() {
    return provideDataSource(module);
  }

  public static DataSourceFactory create(DataModule module) {
    return new DataSourceFactory(module);
  }

  public static ContentSource provideDataSource(DataModule instance) {
    return b_2.c(instance.createStoreConfig());
  }
}
