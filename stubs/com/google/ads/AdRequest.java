// Stand-in for the legacy AdMob SDK (com.google.ads), which the registry does not serve: an ad request with its extras.
package com.google.ads;

import java.util.HashMap;
import java.util.Map;

/** An ad request. */
public class AdRequest {

  /** Extra parameters. */
  private final Map<String, Object> extras = new HashMap<>();

  public AdRequest addExtra(final String key, final Object value) {
    extras.put(key, value);
    return this;
  }

  /** Why an ad was not received. */
  public enum ErrorCode {
    INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
  }

}
