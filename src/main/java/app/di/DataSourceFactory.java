/*
 * Provides the SqlBrite binding by calling AppModule2.createStoreConfig, which takes no inputs.
 * get() and the static provideDataSource make the same call, and a null result throws
 * NullPointerException.
 */
package app.di;

import com.squareup.sqlbrite.SqlBrite;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class DataSourceFactory implements Factory {
  public final AppModule2 module;

  public DataSourceFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public SqlBrite get() {
    return provideDataSource(module);
  }

  public static DataSourceFactory create(AppModule2 module) {
    return new DataSourceFactory(module);
  }

  public static SqlBrite provideDataSource(AppModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.createStoreConfig());
  }
}
