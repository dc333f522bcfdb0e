// Stand-in for Flurry Analytics, which the registry does not serve: accepts sessions, events and errors and records nothing.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

/** Analytics agent that records nothing. */
public final class FlurryAgent {

  private FlurryAgent() { }

  public static void onStartSession(final Context context, final String apiKey) {
    // records nothing
  }

  public static void onEndSession(final Context context) {
    // records nothing
  }

  public static void onError(final String errorId, final String message, final String errorClass) {
    // records nothing
  }

  public static void onEvent(final String eventId, final Map<String, String> parameters) {
    // records nothing
  }

}
