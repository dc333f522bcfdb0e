// Stand-in for the Google User Messaging Platform (UMP), which the registry does not serve: reports consent NOT_REQUIRED, ads may be requested, no privacy options; shows no form and calls the callbacks on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Entry point of the consent SDK. */
public final class UserMessagingPlatform {

  /** The consent state: consent is not required here. */
  private static final ConsentInformation INFORMATION = new ConsentInformation() {
    @Override
    public int getConsentStatus() {
      return ConsentStatus.NOT_REQUIRED;
    }

    @Override
    public boolean canRequestAds() {
      return true;
    }

    @Override
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
      return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    @Override
    public void requestConsentInfoUpdate(final Activity activity,
        final ConsentRequestParameters params,
        final OnConsentInfoUpdateSuccessListener onSuccess,
        final OnConsentInfoUpdateFailureListener onFailure) {
      post(onSuccess::onConsentInfoUpdateSuccess);
    }
  };

  private UserMessagingPlatform() { }

  public static ConsentInformation getConsentInformation(final Context context) {
    return INFORMATION;
  }

  /** No form is required: the listener is called with no error. */
  public static void loadAndShowConsentFormIfRequired(final Activity activity,
      final ConsentForm.OnConsentFormDismissedListener listener) {
    post(() -> listener.onConsentFormDismissed(null));
  }

  /** There are no privacy options to show: the listener is called with no error. */
  public static void showPrivacyOptionsForm(final Activity activity,
      final ConsentForm.OnConsentFormDismissedListener listener) {
    post(() -> listener.onConsentFormDismissed(null));
  }

  /** Runs the callback later on the main thread, as the SDK does. */
  private static void post(final Runnable callback) {
    new Handler(Looper.getMainLooper()).post(callback);
  }

}
