// Stand-in for the Play Licensing library (LVL), which the registry does not serve: the licence policy and its response codes.
package com.google.android.vending.licensing;

/** Licence policy; its response codes reach the LicenseCheckerCallback. */
public interface Policy {

  /** The user holds a licence. */
  int LICENSED = 0x0100;
  /** The user holds no licence. */
  int NOT_LICENSED = 0x0231;
  /** The licence server could not be reached; ask again later. */
  int RETRY = 0x0123;

}
