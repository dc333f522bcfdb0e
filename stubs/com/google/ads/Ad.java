// Stand-in for the legacy AdMob SDK (com.google.ads), which the registry does not serve: an ad (none is ever loaded).
package com.google.ads;

/** An ad. */
public interface Ad {
}
