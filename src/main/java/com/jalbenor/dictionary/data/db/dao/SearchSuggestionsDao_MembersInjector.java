/*
 * Fills the context and content resolver fields of an existing SearchSuggestionsDao. injectMembers
 * reads each provider once, context first, and passes the values to the static setters that
 * SearchSuggestionsDao_Factory also uses, so either path leaves the object in the same state.
 */
package com.jalbenor.dictionary.data.db.dao;

import android.content.ContentResolver;
import android.content.Context;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class SearchSuggestionsDao_MembersInjector implements MembersInjector<SearchSuggestionsDao> {
  private final Provider<Context> contextProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  public SearchSuggestionsDao_MembersInjector(Provider<Context> contextProvider,
      Provider<ContentResolver> contentResolverProvider) {
    this.contextProvider = contextProvider;
    this.contentResolverProvider = contentResolverProvider;
  }

  public static MembersInjector<SearchSuggestionsDao> create(
      Provider<Context> contextProvider, Provider<ContentResolver> contentResolverProvider) {
    return new SearchSuggestionsDao_MembersInjector(contextProvider, contentResolverProvider);
  }

  @Override
  public void injectMembers(SearchSuggestionsDao instance) {
    injectContext(instance, contextProvider.get());
    injectContentResolver(instance, contentResolverProvider.get());
  }

  /**
   * Direct assignment; the context is read only when findWord and findWordRedirect send their
   * search statistics.
   */
  public static void injectContext(SearchSuggestionsDao instance, Context context) {
    instance.context = context;
  }

  public static void injectContentResolver(SearchSuggestionsDao instance, ContentResolver contentResolver) {
    instance.contentResolver = contentResolver;
  }
}
