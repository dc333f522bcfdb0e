/*
 * Dagger factory for the SqlBrite BriteContentResolver. On every get it pulls a ContentResolver
 * and a SqlBrite from their providers and hands both to AppModule2.createResolverStore through the
 * static provide method. create only wraps its three arguments, and provide can be called directly
 * when the inputs are already at hand.
 */
package app.di;

import android.content.ContentResolver;

/**
 * Wraps the ContentResolver in SqlBrite's observable resolver.
 */
public final class NetworkModule_ProvideBriteContentResolverFactory implements dagger.internal.Factory<com.squareup.sqlbrite.BriteContentResolver> {
  private final AppModule2 module;

  private final javax.inject.Provider<ContentResolver> contentResolverProvider;

  private final javax.inject.Provider<com.squareup.sqlbrite.SqlBrite> sqlBriteProvider;

  public NetworkModule_ProvideBriteContentResolverFactory(AppModule2 module, javax.inject.Provider<ContentResolver> contentResolverProvider, javax.inject.Provider<com.squareup.sqlbrite.SqlBrite> sqlBriteProvider) {
    this.module = module;
    this.contentResolverProvider = contentResolverProvider;
    this.sqlBriteProvider = sqlBriteProvider;
  }

  @Override
  public com.squareup.sqlbrite.BriteContentResolver get() {
    return provide(module, contentResolverProvider.get(), sqlBriteProvider.get());
  }

  public static NetworkModule_ProvideBriteContentResolverFactory create(AppModule2 module, javax.inject.Provider<ContentResolver> contentResolverProvider, javax.inject.Provider<com.squareup.sqlbrite.SqlBrite> sqlBriteProvider) {
    return new NetworkModule_ProvideBriteContentResolverFactory(module, contentResolverProvider, sqlBriteProvider);
  }

  public static com.squareup.sqlbrite.BriteContentResolver provide(AppModule2 module, ContentResolver contentResolver, com.squareup.sqlbrite.SqlBrite sqlBrite) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null never reaches the objects that depend on it.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createResolverStore(contentResolver, sqlBrite));
  }
}
