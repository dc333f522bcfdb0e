// Stand-in for android-rss (org.mcsoxford.rss), which the registry does not serve: fetches a feed over HttpURLConnection and parses its RSS 2.0 items with XmlPullParser.
package org.mcsoxford.rss;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Loads RSS 2.0 feeds. */
public class RSSReader {

  /** Connect and read timeout, ms. */
  private static final int TIMEOUT_MS = 15000;

  /**
   * Fetches the feed at the URL and parses its items (title and description of each item).
   * @throws RSSReaderException if the feed cannot be fetched or parsed
   */
  public RSSFeed load(final String uri) throws RSSReaderException {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(uri).openConnection();
      connection.setConnectTimeout(TIMEOUT_MS);
      connection.setReadTimeout(TIMEOUT_MS);
      final int status = connection.getResponseCode();
      if (status != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP " + status + " for " + uri);
      }
      try (InputStream in = connection.getInputStream()) {
        return parse(in);
      }
    } catch (final Exception e) {
      throw new RSSReaderException("Cannot load " + uri, e);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  /** Parses {@code <rss><channel><item><title/><description/></item>...}. */
  static RSSFeed parse(final InputStream in) throws Exception {
    final XmlPullParser parser = Xml.newPullParser();
    parser.setInput(in, null);
    final RSSFeed feed = new RSSFeed();
    RSSItem item = null;
    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
      if (event == XmlPullParser.START_TAG) {
        final String name = parser.getName();
        if ("item".equals(name)) {
          item = new RSSItem();
        } else if (item != null && "title".equals(name)) {
          item.setTitle(parser.nextText().trim());
        } else if (item != null && "description".equals(name)) {
          item.setDescription(parser.nextText().trim());
        }
      } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName()) && item != null) {
        feed.addItem(item);
        item = null;
      }
    }
    return feed;
  }

}
