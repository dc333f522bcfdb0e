// Stand-in for Lotame CrowdControl, which the registry does not serve: collects the behavior tags of the session and sends nothing.
package com.lotame.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Audience data collector that keeps the tags locally and sends nothing. */
public class CrowdControl {

  /** Log tag. */
  private static final String TAG = "CrowdControl";

  /** Whether debug logging is on. */
  private static volatile boolean debug;

  /** Client id. */
  private final int clientId;
  /** Tags collected since the last send. */
  private final List<String[]> tags = new ArrayList<>();

  public CrowdControl(final Context context, final int clientId) {
    this.clientId = clientId;
  }

  public static void enableDebug(final boolean enabled) {
    debug = enabled;
  }

  /** Always initialized: there is no server to wait for. */
  public boolean isInitialized() {
    return true;
  }

  public synchronized void add(final String type, final String value) {
    tags.add(new String[] {type, value});
  }

  public void startSession() {
    if (debug) {
      Log.d(TAG, "Session started for client " + clientId);
    }
  }

  /** Would send the collected tags; here they are dropped. */
  public synchronized void bcpAsync() {
    if (debug) {
      Log.d(TAG, "Dropping " + tags.size() + " tags (nothing is sent)");
    }
    tags.clear();
  }

}
