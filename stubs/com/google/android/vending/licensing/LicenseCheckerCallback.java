// Stand-in for the Play Licensing library (LVL), which the registry does not serve: receives the result of a licence check.
package com.google.android.vending.licensing;

/** Result of a licence check. */
public interface LicenseCheckerCallback {

  /** @param reason a {@link Policy} code */
  void allow(int reason);

  /** @param reason a {@link Policy} code */
  void dontAllow(int reason);

  /** @param errorCode the error code */
  void applicationError(int errorCode);

}
