// Stand-in for the Play Licensing library (LVL), which the registry does not serve: the obfuscator bound to salt, package and device (no licence data is ever cached here).
package com.google.android.vending.licensing;

/** Obfuscator keyed by salt, package name and device id. */
public class AESObfuscator implements Obfuscator {

  public AESObfuscator(final byte[] salt, final String applicationId, final String deviceId) {
    // nothing is cached, so nothing is obfuscated
  }

}
