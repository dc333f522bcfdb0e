/*
 * Writes FavoritesDao's two package-visible @Inject fields. injectMembers sets both from the
 * providers, and FavoritesDao_Factory uses the static methods one at a time. This depends on
 * sharing the package with FavoritesDao.
 */
package com.jalbenor.dictionary.data.db.dao;

import android.content.ContentResolver;

import dagger.MembersInjector;

import com.squareup.sqlbrite.BriteContentResolver;

import javax.inject.Provider;

public final class FavoritesDao_MembersInjector implements MembersInjector<FavoritesDao> {

  private final Provider<BriteContentResolver> briteResolverProvider;

  private final Provider<ContentResolver> resolverProvider;

  public FavoritesDao_MembersInjector(Provider<BriteContentResolver> briteResolverProvider,
      Provider<ContentResolver> resolverProvider) {
    this.briteResolverProvider = briteResolverProvider;
    this.resolverProvider = resolverProvider;
  }

  public static MembersInjector<FavoritesDao> create(Provider<BriteContentResolver> briteResolverProvider,
      Provider<ContentResolver> resolverProvider) {
    return new FavoritesDao_MembersInjector(briteResolverProvider, resolverProvider);
  }

  /**
   * Reads both providers on every call and overwrites any earlier values.
   */
  @Override
  public void injectMembers(FavoritesDao instance) {
    injectBriteResolver(instance, briteResolverProvider.get());
    injectResolver(instance, resolverProvider.get());
  }

  public static void injectBriteResolver(FavoritesDao instance, BriteContentResolver briteResolver) {
    instance.briteResolver = briteResolver;
  }

  /**
   * A direct assignment without checks, so every synchronous method uses whatever resolver is
   * passed here.
   */
  public static void injectResolver(FavoritesDao instance, ContentResolver resolver) {
    instance.resolver = resolver;
  }
}
