// Stand-in for Firebase Crashlytics, which the registry does not serve: writes the breadcrumbs, keys and exceptions to android.util.Log instead of sending reports.
package com.google.firebase.crashlytics;

import android.util.Log;

/** Crash reporter that logs locally. */
public class FirebaseCrashlytics {

  /** Log tag. */
  private static final String TAG = "Crashlytics";

  /** The instance. */
  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

  /** Whether collection is on. */
  private volatile boolean collectionEnabled = true;

  private FirebaseCrashlytics() { }

  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  public void log(final String message) {
    Log.i(TAG, String.valueOf(message));
  }

  public void recordException(final Throwable throwable) {
    Log.w(TAG, "Non-fatal exception" + (collectionEnabled ? "" : " (collection disabled)"), throwable);
  }

  public void setCrashlyticsCollectionEnabled(final boolean enabled) {
    collectionEnabled = enabled;
    Log.i(TAG, "Collection enabled: " + enabled);
  }

  public void setCustomKey(final String key, final String value) {
    Log.d(TAG, key + " = " + value);
  }

  public void setCustomKey(final String key, final boolean value) {
    setCustomKey(key, String.valueOf(value));
  }

  public void setCustomKey(final String key, final int value) {
    setCustomKey(key, String.valueOf(value));
  }

  public void setCustomKey(final String key, final long value) {
    setCustomKey(key, String.valueOf(value));
  }

  public void setCustomKey(final String key, final float value) {
    setCustomKey(key, String.valueOf(value));
  }

  public void setCustomKey(final String key, final double value) {
    setCustomKey(key, String.valueOf(value));
  }

}
