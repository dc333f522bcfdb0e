// Stand-in for android-rss (org.mcsoxford.rss), which the registry does not serve: a feed could not be fetched or parsed.
package org.mcsoxford.rss;

/** The feed could not be fetched or parsed. */
public class RSSReaderException extends Exception {

  public RSSReaderException(final String message, final Throwable cause) {
    super(message, cause);
  }

}
