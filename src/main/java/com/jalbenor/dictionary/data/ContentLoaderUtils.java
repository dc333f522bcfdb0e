package com.jalbenor.dictionary.data;

import android.database.Cursor;

import com.jalbenor.dictionary.util.AppUtils;
import com.stanfy.enroscar.content.loader.ContentLoader;

import java.util.LinkedList;
import java.util.List;

/**
 * Set of utilities for loaders.
 */
public final class ContentLoaderUtils {

  /** Ctor. */
  private ContentLoaderUtils() {
    // Also stops instances created through reflection.
    throw new UnsupportedOperationException(); // no instances
  }

  /**
   * Create a factory that loads list of items.
   * @param factory data factory
   * @param <T> data type
   * @return list loader factory
   */
  public static <T> ContentLoader.DataInstanceFactory<List<T>> createListLoaderFactory(final ContentLoader.DataInstanceFactory<T> factory) {
    return new ListFactory<T>(factory);
  }

  /**
   * Create a factory that loads a single item.
   * @param factory data factory
   * @param <T> data type
   * @return single item loader factory
   */
  public static <T> ContentLoader.DataInstanceFactory<T> createSingleItemFactory(final ContentLoader.DataInstanceFactory<T> factory) {
    return new SingleItemFactory<T>(factory);
  }

  /**
   * List loader factory.
   * @param <T> data type
   */
  public static class ListFactory<T> implements ContentLoader.DataInstanceFactory<List<T>> {

    /** Factory for a single element. */
    private final ContentLoader.DataInstanceFactory<T> singleElementFactory;

    /**
     * Ctor.
     * @param singleElementFactory single element factory
     */
    public ListFactory(final ContentLoader.DataInstanceFactory<T> singleElementFactory) {
      this.singleElementFactory = singleElementFactory;
    }

    /**
     * Reads from the cursor's current position onward. A fresh Android cursor sits before the
     * first row, so all rows are read. An empty cursor gives an empty list.
     */
    @Override
    public List<T> createWithCursor(final Cursor cursor) {
      try {
        List<T> result = new LinkedList<T>();
        while (cursor.moveToNext()) {
          result.add(singleElementFactory.createWithCursor(cursor));
        }
        return result;
      } finally {
        AppUtils.closeCursor(cursor);
      }
    }

  }

  /**
   * Single item loader factory.
   * @param <T> data type
   */
  public static class SingleItemFactory<T> implements ContentLoader.DataInstanceFactory<T> {

    /** Another factory. */
    private final ContentLoader.DataInstanceFactory<T> factory;

    /**
     * Ctor.
     * @param factory another factory
     */
    public SingleItemFactory(final ContentLoader.DataInstanceFactory<T> factory) {
      this.factory = factory;
    }

    /**
     * Consumes only the next row and leaves the cursor open for the caller.
     */
    @Override
    public T createWithCursor(final Cursor cursor) {
      if (cursor.moveToNext()) {
        return factory.createWithCursor(cursor);
      }
      // Also returned for an empty or already exhausted cursor, so callers must handle null.
      return null;
    }

  }

}
