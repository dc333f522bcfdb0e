// Stand-in for Firebase Remote Config, which the registry does not serve: serves the defaults read from the XML resource given to setDefaultsAsync; fetch and activate complete at once with nothing new.
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Remote Config without a server: every value is the in-app default (from a
 * {@code <defaultsMap><entry><key/><value/></entry></defaultsMap>} XML resource), or the type's
 * empty value ("", 0, false) for unknown keys. Real-time listeners are kept but never called.
 */
public class FirebaseRemoteConfig {

  /** Log tag. */
  private static final String TAG = "FirebaseRemoteConfig";

  /** The instance. */
  private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

  /** Default values by key. */
  private final Map<String, String> defaults = new ConcurrentHashMap<>();
  /** Registered real-time listeners. */
  private final List<ConfigUpdateListener> listeners = new CopyOnWriteArrayList<>();
  /** FOR TESTS ONLY: values a test serves in place of the defaults (see setValueForTest). */
  private final Map<String, String> testValues = new ConcurrentHashMap<>();

  private FirebaseRemoteConfig() { }

  public static FirebaseRemoteConfig getInstance() {
    return INSTANCE;
  }

  /** Reads the defaults from the XML resource of the running application. */
  public Task<Void> setDefaultsAsync(final int resourceId) {
    final Context context = currentApplication();
    if (context == null) {
      return Tasks.forException(new IllegalStateException("No application to read defaults from"));
    }
    try {
      defaults.putAll(parseDefaults(context, resourceId));
      return Tasks.forResult(null);
    } catch (final Exception e) {
      Log.w(TAG, "Cannot read defaults", e);
      return Tasks.forException(e);
    }
  }

  public Task<Void> setConfigSettingsAsync(final FirebaseRemoteConfigSettings settings) {
    return Tasks.forResult(null);
  }

  /** Completes at once: there is no server, so nothing is fetched. */
  public Task<Void> fetch() {
    return Tasks.forResult(null);
  }

  /** Completes at once with false: no fetched values to activate. */
  public Task<Boolean> activate() {
    return Tasks.forResult(false);
  }

  /** Keeps the listener; no real-time updates arrive. */
  public void addOnConfigUpdateListener(final ConfigUpdateListener listener) {
    listeners.add(listener);
  }

  public String getString(final String key) {
    final String value = testValues.containsKey(key) ? testValues.get(key) : defaults.get(key);
    return value != null ? value : "";
  }

  public long getLong(final String key) {
    try {
      return Long.parseLong(getString(key).trim());
    } catch (final NumberFormatException e) {
      return 0L;
    }
  }

  public double getDouble(final String key) {
    try {
      return Double.parseDouble(getString(key).trim());
    } catch (final NumberFormatException e) {
      return 0.0;
    }
  }

  /** "1", "true", "t", "yes", "y", "on" (any case) are true, as in Remote Config. */
  public boolean getBoolean(final String key) {
    switch (getString(key).trim().toLowerCase(java.util.Locale.US)) {
      case "1": case "true": case "t": case "yes": case "y": case "on":
        return true;
      default:
        return false;
    }
  }

  /** @return every known key with its value */
  public Map<String, FirebaseRemoteConfigValue> getAll() {
    final Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
    for (final Map.Entry<String, String> entry : defaults.entrySet()) {
      final String value = entry.getValue();
      all.put(entry.getKey(), () -> value);
    }
    return all;
  }

  /**
   * FOR TESTS ONLY (the app never calls it): serves this value for the key, as if fetched from
   * the server, until {@link #clearValuesForTest()}.
   */
  public static void setValueForTest(final String key, final String value) {
    INSTANCE.testValues.put(key, value);
  }

  /** FOR TESTS ONLY: drops the values set by {@link #setValueForTest}; the defaults are served again. */
  public static void clearValuesForTest() {
    INSTANCE.testValues.clear();
  }

  /** Parses {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...}. */
  private static Map<String, String> parseDefaults(final Context context, final int resourceId)
      throws Exception {
    final Map<String, String> result = new HashMap<>();
    final XmlResourceParser parser = context.getResources().getXml(resourceId);
    try {
      String tag = null;
      String key = null;
      String value = null;
      for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
        if (event == XmlPullParser.START_TAG) {
          tag = parser.getName();
          if ("entry".equals(tag)) {
            key = null;
            value = null;
          }
        } else if (event == XmlPullParser.TEXT) {
          if ("key".equals(tag)) {
            key = parser.getText().trim();
          } else if ("value".equals(tag)) {
            value = parser.getText();
          }
        } else if (event == XmlPullParser.END_TAG) {
          if ("entry".equals(parser.getName()) && key != null) {
            result.put(key, value != null ? value : "");
          }
          tag = null;
        }
      }
    } finally {
      parser.close();
    }
    return result;
  }

  /** @return the running application (Firebase finds it through its init provider) */
  private static Context currentApplication() {
    try {
      return (Application) Class.forName("android.app.ActivityThread")
          .getMethod("currentApplication").invoke(null);
    } catch (final Exception e) {
      return null;
    }
  }

}
