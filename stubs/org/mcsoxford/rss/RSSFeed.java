// Stand-in for android-rss (org.mcsoxford.rss), which the registry does not serve: the items of an RSS 2.0 feed.
package org.mcsoxford.rss;

import java.util.ArrayList;
import java.util.List;

/** An RSS feed (channel) with its items in document order. */
public class RSSFeed {

  private final List<RSSItem> items = new ArrayList<>();

  public List<RSSItem> getItems() {
    return items;
  }

  void addItem(final RSSItem item) {
    items.add(item);
  }

}
