// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: a ContentProvider that hands each URI to the strategy registered for it.
package com.stanfy.enroscar.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Content provider that dispatches every call to the {@link Strategy} whose authority and path
 * mask match the URI (the default strategy when none matches). Strategies get the database
 * manager of type T from {@link #getDatabaseManager(Context)}.
 * @param <T> database manager type
 */
public abstract class StrategiesContentProvider<T> extends ContentProvider {

  /** Strategies by URI. */
  private StrategyMatcher<T> strategyMatcher;

  @Override
  public boolean onCreate() {
    return true;
  }

  /** Registers the strategies. */
  public abstract void onStrategyMatcherCreate(StrategyMatcher<T> strategyMatcher);

  /** @return the database manager the strategies work with */
  public abstract T getDatabaseManager(Context context);

  /** @return the matcher, filled on first use */
  private synchronized StrategyMatcher<T> getStrategyMatcher() {
    if (strategyMatcher == null) {
      final StrategyMatcher<T> matcher = new StrategyMatcher<>();
      onStrategyMatcherCreate(matcher);
      strategyMatcher = matcher;
    }
    return strategyMatcher;
  }

  /** @return the strategy for the URI */
  private Strategy<T> strategy(final Uri uri) {
    final Strategy<T> strategy = getStrategyMatcher().getStrategy(uri);
    if (strategy == null) {
      throw new IllegalArgumentException("No strategy for " + uri);
    }
    return strategy;
  }

  @Override
  public Cursor query(final Uri uri, final String[] projection, final String selection,
      final String[] selectionArgs, final String sortOrder) {
    return strategy(uri).query(getDatabaseManager(getContext()), uri, projection, selection,
        selectionArgs, sortOrder);
  }

  @Override
  public String getType(final Uri uri) {
    return strategy(uri).getType(getDatabaseManager(getContext()), uri);
  }

  @Override
  public Uri insert(final Uri uri, final ContentValues values) {
    return strategy(uri).insert(getDatabaseManager(getContext()), uri, values);
  }

  @Override
  public int update(final Uri uri, final ContentValues values, final String selection,
      final String[] selectionArgs) {
    return strategy(uri).update(getDatabaseManager(getContext()), uri, values, selection,
        selectionArgs);
  }

  @Override
  public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
    return strategy(uri).delete(getDatabaseManager(getContext()), uri, selection, selectionArgs);
  }

  /**
   * Handles the calls for the URIs it is registered for.
   * @param <T> database manager type
   */
  public interface Strategy<T> {

    Cursor query(T ref, Uri uri, String[] projection, String selection, String[] selectionArgs,
        String sortOrder);

    String getType(T ref, Uri uri);

    Uri insert(T ref, Uri uri, ContentValues values);

    int update(T ref, Uri uri, ContentValues values, String selection, String[] selectionArgs);

    int delete(T ref, Uri uri, String selection, String[] selectionArgs);

  }

  /**
   * Strategy that supports nothing: it queries no rows (null), has no type, inserts nothing
   * (null) and changes no rows (0). Subclasses override what they support.
   * @param <T> database manager type
   */
  public static class SimpleStrategy<T> implements Strategy<T> {

    @Override
    public Cursor query(final T ref, final Uri uri, final String[] projection,
        final String selection, final String[] selectionArgs, final String sortOrder) {
      return null;
    }

    @Override
    public String getType(final T ref, final Uri uri) {
      return null;
    }

    @Override
    public Uri insert(final T ref, final Uri uri, final ContentValues values) {
      return null;
    }

    @Override
    public int update(final T ref, final Uri uri, final ContentValues values,
        final String selection, final String[] selectionArgs) {
      return 0;
    }

    @Override
    public int delete(final T ref, final Uri uri, final String selection,
        final String[] selectionArgs) {
      return 0;
    }

  }

  /**
   * Maps URIs (authority + path mask, as {@link UriMatcher} reads them) to strategies.
   * @param <T> database manager type
   */
  public static class StrategyMatcher<T> {

    /** URI matcher: the code is the index in {@link #strategies}. */
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /** Registered strategies. */
    private final List<Strategy<T>> strategies = new ArrayList<>();
    /** Strategy for URIs that match no mask. */
    private Strategy<T> defaultStrategy;

    /** Registers a strategy for the authority and path mask ('*' any text, '#' a number). */
    public void registerStrategy(final String authority, final String mask,
        final Strategy<T> strategy) {
      uriMatcher.addURI(authority, mask, strategies.size());
      strategies.add(strategy);
    }

    /** Sets the strategy for URIs that match no mask. */
    public void setDefaultStrategy(final Strategy<T> strategy) {
      defaultStrategy = strategy;
    }

    /** @return the strategy for the URI, the default one if none matches */
    public Strategy<T> getStrategy(final Uri uri) {
      final int code = uriMatcher.match(uri);
      return code == UriMatcher.NO_MATCH ? defaultStrategy : strategies.get(code);
    }

  }

}
