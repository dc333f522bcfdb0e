/*
 * Dagger factory for the FavoriteActionsDatabase. get takes a Context from its provider and calls
 * AppModule2.createFavoriteActionsDatabase through the static provide. Nothing is cached here, so
 * each get calls the module again.
 */
package app.di;

import android.content.Context;
import com.jalbenor.dictionary.data.room.FavoriteActionsDatabase;

/**
 * Opens the Room database of pending favourite actions.
 */
public final class NetworkModule_ProvideFavoriteActionsDatabaseFactory implements dagger.internal.Factory<FavoriteActionsDatabase> {
  private final AppModule2 module;

  private final javax.inject.Provider<Context> contextProvider;

  public NetworkModule_ProvideFavoriteActionsDatabaseFactory(AppModule2 module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FavoriteActionsDatabase get() {
    return provide(module, contextProvider.get());
  }

  public static NetworkModule_ProvideFavoriteActionsDatabaseFactory create(AppModule2 module, javax.inject.Provider<Context> contextProvider) {
    return new NetworkModule_ProvideFavoriteActionsDatabaseFactory(module, contextProvider);
  }

  public static FavoriteActionsDatabase provide(AppModule2 module, Context context) {
    // A null returned by the module becomes a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createFavoriteActionsDatabase(context));
  }
}
