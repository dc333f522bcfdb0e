/*
 * Dagger factory for FavoritesDao: it creates the object with the no-argument constructor, then
 * fills both resolvers from their providers through FavoritesDao_MembersInjector.
 */
package com.jalbenor.dictionary.data.db.dao;

import android.content.ContentResolver;

import dagger.internal.Factory;

import com.squareup.sqlbrite.BriteContentResolver;

import javax.inject.Provider;

public final class FavoritesDao_Factory implements Factory<FavoritesDao> {

  private final Provider<BriteContentResolver> briteResolverProvider;

  private final Provider<ContentResolver> resolverProvider;

  public FavoritesDao_Factory(Provider<BriteContentResolver> briteResolverProvider,
      Provider<ContentResolver> resolverProvider) {
    this.briteResolverProvider = briteResolverProvider;
    this.resolverProvider = resolverProvider;
  }

  public static FavoritesDao_Factory create(Provider<BriteContentResolver> briteResolverProvider,
      Provider<ContentResolver> resolverProvider) {
    return new FavoritesDao_Factory(briteResolverProvider, resolverProvider);
  }

  /**
   * The returned object has null resolvers until they are injected.
   */
  public static FavoritesDao newInstance() {
    return new FavoritesDao();
  }

  /**
   * Each call returns a new instance; whether the resolvers are shared depends on the providers.
   */
  @Override
  public FavoritesDao get() {
    FavoritesDao instance = newInstance();
    FavoritesDao_MembersInjector.injectBriteResolver(instance, briteResolverProvider.get());
    FavoritesDao_MembersInjector.injectResolver(instance, resolverProvider.get());
    return instance;
  }
}
