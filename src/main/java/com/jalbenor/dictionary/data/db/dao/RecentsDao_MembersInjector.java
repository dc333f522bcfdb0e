/*
 * Writes the two resolver dependencies straight into the package-visible fields of an existing
 * RecentsDao. injectMembers reads each provider once and hands the values to the static setters,
 * which RecentsDao_Factory also calls directly, so both paths assign the fields the same way.
 */
package com.jalbenor.dictionary.data.db.dao;

import android.content.ContentResolver;

import com.squareup.sqlbrite.BriteContentResolver;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class RecentsDao_MembersInjector implements MembersInjector<RecentsDao> {
  private final Provider<BriteContentResolver> briteResolverProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  public RecentsDao_MembersInjector(Provider<BriteContentResolver> briteResolverProvider,
      Provider<ContentResolver> contentResolverProvider) {
    this.briteResolverProvider = briteResolverProvider;
    this.contentResolverProvider = contentResolverProvider;
  }

  public static MembersInjector<RecentsDao> create(
      Provider<BriteContentResolver> briteResolverProvider,
      Provider<ContentResolver> contentResolverProvider) {
    return new RecentsDao_MembersInjector(briteResolverProvider, contentResolverProvider);
  }

  @Override
  public void injectMembers(RecentsDao instance) {
    injectBriteResolver(instance, briteResolverProvider.get());
    injectContentResolver(instance, contentResolverProvider.get());
  }

  /**
   * Plain field assignment with no null check, so a null argument leaves the field null for any
   * later query.
   */
  public static void injectBriteResolver(RecentsDao instance, BriteContentResolver briteResolver) {
    instance.briteResolver = briteResolver;
  }

  public static void injectContentResolver(RecentsDao instance, ContentResolver contentResolver) {
    instance.contentResolver = contentResolver;
  }
}
