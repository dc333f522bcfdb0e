/*
 * Dagger factory for FavoriteActionDao. Each get asks the database provider for the
 * FavoriteActionsDatabase and lets AppModule2.provideFavoriteActionDao take the DAO from it.
 * Whether the same database is reused depends on the provider passed to the constructor, not on
 * this class.
 */
package app.di;

import com.jalbenor.dictionary.data.room.FavoriteActionDao;
import com.jalbenor.dictionary.data.room.FavoriteActionsDatabase;

/**
 * Gives the DAO of the favourite-actions database.
 */
public final class NetworkModule_ProvideFavoriteActionDaoFactory implements dagger.internal.Factory<FavoriteActionDao> {
  private final AppModule2 module;

  private final javax.inject.Provider<FavoriteActionsDatabase> databaseProvider;

  public NetworkModule_ProvideFavoriteActionDaoFactory(AppModule2 module, javax.inject.Provider<FavoriteActionsDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public FavoriteActionDao get() {
    return provide(module, databaseProvider.get());
  }

  public static NetworkModule_ProvideFavoriteActionDaoFactory create(AppModule2 module, javax.inject.Provider<FavoriteActionsDatabase> databaseProvider) {
    return new NetworkModule_ProvideFavoriteActionDaoFactory(module, databaseProvider);
  }

  public static FavoriteActionDao provide(AppModule2 module, FavoriteActionsDatabase database) {
    // Throws a NullPointerException if the module yields null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideFavoriteActionDao(database));
  }
}
