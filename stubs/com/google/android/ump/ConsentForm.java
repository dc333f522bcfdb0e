// Stand-in for the Google User Messaging Platform (UMP), which the registry does not serve: holds the form-dismissed callback type (no form is ever shown).
package com.google.android.ump;

/** Consent form (never shown by this stand-in). */
public interface ConsentForm {

  /** Called when a form is dismissed (null error) or could not be shown. */
  interface OnConsentFormDismissedListener {
    void onConsentFormDismissed(FormError error);
  }

}
