// Stand-in for Firebase Analytics, which the registry does not serve: accepts the settings and records nothing.
package com.google.firebase.analytics;

import android.content.Context;

import java.util.Map;

/** Analytics that records nothing. */
public final class FirebaseAnalytics {

  /** The instance. */
  private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

  private FirebaseAnalytics() { }

  public static FirebaseAnalytics getInstance(final Context context) {
    return INSTANCE;
  }

  public void setAnalyticsCollectionEnabled(final boolean enabled) {
    // records nothing
  }

  public void setUserProperty(final String name, final String value) {
    // records nothing
  }

  public void setConsent(final Map<ConsentType, ConsentStatus> consentSettings) {
    // records nothing
  }

  /** Consent types. */
  public enum ConsentType {
    AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION
  }

  /** Consent statuses. */
  public enum ConsentStatus {
    GRANTED, DENIED
  }

}
