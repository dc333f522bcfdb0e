/*
 * Fills a pattern's fixed characters into an Editable as the user types. Deletions are skipped
 * through the deleting flag, and the applying flag stops the watcher's own edits from re-entering.
 */
package com.jalbenor.dictionary.util;

import android.text.Editable;
import android.text.TextWatcher;

// '#' in the pattern marks a typed character; other pattern characters are filled in automatically.
public class PatternTextWatcher implements TextWatcher {
  public boolean applying = false;
  public boolean deleting = false;
  public final String pattern;

  public PatternTextWatcher(String pattern) {
    this.pattern = pattern;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    deleting = count > after;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    if (applying || deleting) {
      return;
    }
    applying = true;
    int len = s.length();
    if (len < pattern.length()) {
      if (pattern.charAt(len) != '#') {
        s.append(pattern.charAt(len));
      } else {
        // A typed character landed in a fixed slot, e.g. pattern "##-##" with text "123" after the
        // dash was deleted: '-' is inserted at index 2, giving "12-3".
        if (len > 0 && pattern.charAt(len - 1) != '#') {
          s.insert(len - 1, pattern, len - 1, len);
        }
      }
    }
    applying = false;
  }
}
