// Stand-in for the Play Licensing library (LVL), which the registry does not serve: hides the cached licence data.
package com.google.android.vending.licensing;

/** Obfuscates the licence data that a policy caches. */
public interface Obfuscator {
}
