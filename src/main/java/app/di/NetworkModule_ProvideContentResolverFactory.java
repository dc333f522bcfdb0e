/*
 * Dagger factory that gets a Context from its provider on each get and passes it to
 * AppModule2.provideContentResolver through the static provide, whose result must not be null.
 */
package app.di;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Gives the application's ContentResolver through AppModule2.
 */
public final class NetworkModule_ProvideContentResolverFactory implements dagger.internal.Factory<ContentResolver> {
  private final AppModule2 module;

  private final javax.inject.Provider<Context> contextProvider;

  public NetworkModule_ProvideContentResolverFactory(AppModule2 module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    return provide(module, contextProvider.get());
  }

  public static NetworkModule_ProvideContentResolverFactory create(AppModule2 module, javax.inject.Provider<Context> contextProvider) {
    return new NetworkModule_ProvideContentResolverFactory(module, contextProvider);
  }

  public static ContentResolver provide(AppModule2 module, Context context) {
    // A null from the module raises a NullPointerException here rather than being injected.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideContentResolver(context));
  }
}
