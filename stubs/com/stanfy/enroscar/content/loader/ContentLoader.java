// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: builds a loader that queries a ContentResolver and turns the cursor into a model.
package com.stanfy.enroscar.content.loader;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.Loader;

/**
 * Builder of a loader that queries the content resolver, builds the model from the cursor with a
 * {@link DataInstanceFactory}, runs an optional {@link PostProcessor} and delivers a
 * {@link ResponseData}. The loader reloads when the URI's content changes.
 * @param <T> model type
 */
public final class ContentLoader<T> {

  /** Factory of the model. */
  private final DataInstanceFactory<T> factory;
  /** Query parameters. */
  private Uri uri;
  private String[] projection;
  private String selection;
  private String sort;
  /** Post processor. */
  private PostProcessor<T> postProcessor;

  private ContentLoader(final DataInstanceFactory<T> factory) {
    this.factory = factory;
  }

  /** @return a builder of a loader that makes its model with the factory */
  public static <T> ContentLoader<T> of(final DataInstanceFactory<T> factory) {
    return new ContentLoader<>(factory);
  }

  public ContentLoader<T> uri(final Uri uri) {
    this.uri = uri;
    return this;
  }

  public ContentLoader<T> projection(final String[] projection) {
    this.projection = projection;
    return this;
  }

  public ContentLoader<T> selection(final String selection) {
    this.selection = selection;
    return this;
  }

  public ContentLoader<T> sort(final String sort) {
    this.sort = sort;
    return this;
  }

  /** Sets the processor run on the model after it is built (in the background). */
  public ContentLoader<T> after(final PostProcessor<T> postProcessor) {
    this.postProcessor = postProcessor;
    return this;
  }

  /** @return the loader */
  public Loader<ResponseData<T>> get(final Context context) {
    return new CursorModelLoader<>(context, this);
  }

  /**
   * Builds a model from a cursor.
   * @param <T> model type
   */
  public interface DataInstanceFactory<T> {
    T createWithCursor(Cursor cursor);
  }

  /**
   * Changes the model after it is built.
   * @param <T> model type
   */
  public interface PostProcessor<T> {
    T process(Context context, T data);
  }

  /** The loader. */
  private static final class CursorModelLoader<T> extends BaseAsyncTaskLoader<ResponseData<T>> {

    /** Query description. */
    private final ContentLoader<T> params;
    /** Watches the URI. */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
      @Override
      public void onChange(final boolean selfChange) {
        onContentChanged();
      }
    };
    /** Whether the observer is registered. */
    private boolean observing;

    CursorModelLoader(final Context context, final ContentLoader<T> params) {
      super(context);
      this.params = params;
    }

    @Override
    public ResponseData<T> loadInBackground() {
      final Cursor cursor = getContext().getContentResolver().query(params.uri, params.projection,
          params.selection, null, params.sort);
      T model = null;
      if (cursor != null) {
        try {
          model = params.factory.createWithCursor(cursor);
        } finally {
          if (!cursor.isClosed()) {
            cursor.close();
          }
        }
      }
      if (model != null && params.postProcessor != null) {
        model = params.postProcessor.process(getContext(), model);
      }
      return new ResponseData<>(model);
    }

    @Override
    protected void onStartLoading() {
      if (!observing && params.uri != null) {
        getContext().getContentResolver().registerContentObserver(params.uri, true, observer);
        observing = true;
      }
      super.onStartLoading();
    }

    @Override
    protected void onReset() {
      super.onReset();
      if (observing) {
        getContext().getContentResolver().unregisterContentObserver(observer);
        observing = false;
      }
    }

  }

}
