// Stand-in for android-rss (org.mcsoxford.rss), which the registry does not serve: one item of an RSS 2.0 feed.
package org.mcsoxford.rss;

/** An RSS item. */
public class RSSItem {

  private String title;
  private String description;

  public String getTitle() {
    return title;
  }

  void setTitle(final String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  void setDescription(final String description) {
    this.description = description;
  }

  @Override
  public String toString() {
    return title;
  }

}
