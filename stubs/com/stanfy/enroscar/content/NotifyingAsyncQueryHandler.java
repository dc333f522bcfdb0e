// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: an AsyncQueryHandler that reports completed operations to a listener.
package com.stanfy.enroscar.content;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;

/** Async query handler that passes the results to an {@link AsyncQueryListener} (held weakly). */
public class NotifyingAsyncQueryHandler extends AsyncQueryHandler {

  /** The listener. */
  private WeakReference<AsyncQueryListener> listener;

  public NotifyingAsyncQueryHandler(final ContentResolver resolver, final AsyncQueryListener listener) {
    super(resolver);
    setQueryListener(listener);
  }

  /** Sets the listener; null stops the reports. */
  public void setQueryListener(final AsyncQueryListener listener) {
    this.listener = listener != null ? new WeakReference<>(listener) : null;
  }

  private AsyncQueryListener listener() {
    final WeakReference<AsyncQueryListener> ref = listener;
    return ref != null ? ref.get() : null;
  }

  @Override
  protected void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
    final AsyncQueryListener l = listener();
    if (l != null) {
      l.onQueryComplete(token, cookie, cursor);
    } else if (cursor != null) {
      cursor.close();
    }
  }

  @Override
  protected void onInsertComplete(final int token, final Object cookie, final Uri uri) {
    final AsyncQueryListener l = listener();
    if (l != null) {
      l.onInsertComplete(token, cookie, uri);
    }
  }

  @Override
  protected void onUpdateComplete(final int token, final Object cookie, final int result) {
    final AsyncQueryListener l = listener();
    if (l != null) {
      l.onUpdateComplete(token, cookie, result);
    }
  }

  @Override
  protected void onDeleteComplete(final int token, final Object cookie, final int result) {
    final AsyncQueryListener l = listener();
    if (l != null) {
      l.onDeleteComplete(token, cookie, result);
    }
  }

  /** Receives the results of the async operations. */
  public interface AsyncQueryListener {

    void onQueryComplete(int token, Object cookie, Cursor cursor);

    void onInsertComplete(int token, Object cookie, Uri uri);

    void onUpdateComplete(int token, Object cookie, int result);

    void onDeleteComplete(int token, Object cookie, int result);

  }

}
