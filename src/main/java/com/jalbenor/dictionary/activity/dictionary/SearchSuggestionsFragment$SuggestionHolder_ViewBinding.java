/*
 * Binds the suggestion row's label to its android.R.id.text1 view when a holder is built, and
 * clears that reference on unbind. A second unbind call throws IllegalStateException.
 */
package com.jalbenor.dictionary.activity.dictionary;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SearchSuggestionsFragment$SuggestionHolder_ViewBinding implements Unbinder {
  public SearchSuggestionsFragment.SuggestionHolder target;

  public SearchSuggestionsFragment$SuggestionHolder_ViewBinding(
      SearchSuggestionsFragment.SuggestionHolder target, View source) {
    this.target = target;

    // Fails if the row has no text1 view, so the suggestion layout must supply one.
    target.label = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'label'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchSuggestionsFragment.SuggestionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
  }
}
