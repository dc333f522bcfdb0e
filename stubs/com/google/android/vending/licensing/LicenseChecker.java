// Stand-in for the Play Licensing library (LVL), which the registry does not serve: there is no Play licence service here, so every check refuses (dontAllow(Policy.NOT_LICENSED)).
package com.google.android.vending.licensing;

import android.content.Context;

/** Checks the app's licence: always answers not licensed. */
public class LicenseChecker {

  public LicenseChecker(final Context context, final Policy policy, final String encodedPublicKey) {
    // no licence service to bind to
  }

  /** Reports the result to the callback: always {@link Policy#NOT_LICENSED}. */
  public synchronized void checkAccess(final LicenseCheckerCallback callback) {
    callback.dontAllow(Policy.NOT_LICENSED);
  }

}
