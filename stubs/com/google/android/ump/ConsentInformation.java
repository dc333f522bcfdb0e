// Stand-in for the Google User Messaging Platform (UMP), which the registry does not serve: the consent state (here always: consent not required, ads may be requested).
package com.google.android.ump;

import android.app.Activity;

/** The user's consent state. */
public interface ConsentInformation {

  /** @return one of {@link ConsentStatus} */
  int getConsentStatus();

  boolean canRequestAds();

  PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();

  /** Updates the consent state; one of the listeners is called afterwards on the main thread. */
  void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
      OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);

  /** Consent status values. */
  interface ConsentStatus {
    int UNKNOWN = 0;
    int NOT_REQUIRED = 1;
    int REQUIRED = 2;
    int OBTAINED = 3;
  }

  /** Whether a privacy options entry point is required. */
  enum PrivacyOptionsRequirementStatus {
    UNKNOWN, NOT_REQUIRED, REQUIRED
  }

  /** Called when the consent state was updated. */
  interface OnConsentInfoUpdateSuccessListener {
    void onConsentInfoUpdateSuccess();
  }

  /** Called when the consent state could not be updated. */
  interface OnConsentInfoUpdateFailureListener {
    void onConsentInfoUpdateFailure(FormError error);
  }

}
