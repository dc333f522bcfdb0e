/*
 * Creates SearchSuggestionsDao objects for Dagger: get builds one with the no-argument
 * constructor, then sets its context and content resolver through the static setters of
 * SearchSuggestionsDao_MembersInjector, taking a new value from each provider on each call.
 */
package com.jalbenor.dictionary.data.db.dao;

import android.content.ContentResolver;
import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SearchSuggestionsDao_Factory implements Factory<SearchSuggestionsDao> {
  private final Provider<Context> contextProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  public SearchSuggestionsDao_Factory(Provider<Context> contextProvider,
      Provider<ContentResolver> contentResolverProvider) {
    this.contextProvider = contextProvider;
    this.contentResolverProvider = contentResolverProvider;
  }

  @Override
  public SearchSuggestionsDao get() {
    // Both fields stay null until the two setters below run, so an object from newInstance alone
    // has no resolver to query with.
    SearchSuggestionsDao instance = newInstance();
    SearchSuggestionsDao_MembersInjector.injectContext(instance, contextProvider.get());
    SearchSuggestionsDao_MembersInjector.injectContentResolver(instance, contentResolverProvider.get());
    return instance;
  }

  public static SearchSuggestionsDao_Factory create(Provider<Context> contextProvider,
      Provider<ContentResolver> contentResolverProvider) {
    return new SearchSuggestionsDao_Factory(contextProvider, contentResolverProvider);
  }

  public static SearchSuggestionsDao newInstance() {
    return new SearchSuggestionsDao();
  }
}
