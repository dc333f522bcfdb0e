/*
 * Builds RecentsDao instances for Dagger: get creates an empty object with the no-argument
 * constructor, then fills its two resolver fields through the static setters of
 * RecentsDao_MembersInjector, taking a fresh value from each provider on every call.
 */
package com.jalbenor.dictionary.data.db.dao;

import android.content.ContentResolver;

import com.squareup.sqlbrite.BriteContentResolver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RecentsDao_Factory implements Factory<RecentsDao> {
  private final Provider<BriteContentResolver> briteResolverProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  public RecentsDao_Factory(Provider<BriteContentResolver> briteResolverProvider,
      Provider<ContentResolver> contentResolverProvider) {
    this.briteResolverProvider = briteResolverProvider;
    this.contentResolverProvider = contentResolverProvider;
  }

  @Override
  public RecentsDao get() {
    // The constructor takes no arguments, so both fields stay unset until the two setters below
    // run, the brite resolver first and then the plain resolver.
    RecentsDao instance = newInstance();
    RecentsDao_MembersInjector.injectBriteResolver(instance, briteResolverProvider.get());
    RecentsDao_MembersInjector.injectContentResolver(instance, contentResolverProvider.get());
    return instance;
  }

  public static RecentsDao_Factory create(Provider<BriteContentResolver> briteResolverProvider,
      Provider<ContentResolver> contentResolverProvider) {
    return new RecentsDao_Factory(briteResolverProvider, contentResolverProvider);
  }

  public static RecentsDao newInstance() {
    return new RecentsDao();
  }
}
