// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: the statistics interface the app's stats manager implements.
package com.stanfy.enroscar.stats;

import java.util.Map;

/** Statistics manager: records events and errors. */
public interface StatsManager {

  /** Records an event with parameters (may be null). */
  void event(String tag, Map<String, String> params);

  /** Records an event without parameters. */
  default void event(final String tag) {
    event(tag, null);
  }

  /** Records an error. */
  void error(String tag, Throwable e);

}
