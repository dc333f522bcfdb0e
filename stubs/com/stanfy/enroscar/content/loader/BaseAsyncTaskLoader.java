// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: an AsyncTaskLoader that keeps and redelivers its result.
package com.stanfy.enroscar.content.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Async task loader that caches its result: a started loader delivers the cached result and
 * loads again only when it has none or its content changed.
 * @param <T> result type
 */
public abstract class BaseAsyncTaskLoader<T> extends AsyncTaskLoader<T> {

  /** The last result. */
  private T result;

  public BaseAsyncTaskLoader(final Context context) {
    super(context);
  }

  @Override
  public void deliverResult(final T data) {
    if (isReset()) {
      onReleaseData(data);
      return;
    }
    final T old = result;
    result = data;
    if (isStarted()) {
      super.deliverResult(data);
    }
    if (old != null && old != data) {
      onReleaseData(old);
    }
  }

  @Override
  protected void onStartLoading() {
    if (result != null) {
      deliverResult(result);
    }
    if (takeContentChanged() || result == null) {
      forceLoad();
    }
  }

  @Override
  protected void onStopLoading() {
    cancelLoad();
  }

  @Override
  public void onCanceled(final T data) {
    onReleaseData(data);
  }

  @Override
  protected void onReset() {
    super.onReset();
    onStopLoading();
    if (result != null) {
      onReleaseData(result);
      result = null;
    }
  }

  /** Releases resources held by a result that is no longer used. */
  protected void onReleaseData(final T data) {
    // nothing to release by default
  }

}
