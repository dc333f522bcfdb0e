package com.jalbenor.dictionary.util;

public final class ArticleHtmlUtils {
  /**
   * Only the exact substring div class="art" is matched; other spacing or attribute order stays
   * unchanged.
   */
  public static String hideArticleAttributes(String html) {
    // Adds the hidden attribute to the "art" divs
    return html.replace("div class=\"art\"", "div class=\"art\" hidden ");
  }
}
