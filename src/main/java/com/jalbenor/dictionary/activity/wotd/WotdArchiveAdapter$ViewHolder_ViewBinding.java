/*
 * Looks up the holder's date and word TextViews by id in the item view, failing if either is
 * missing or has another type, and assigns them to the holder; unbind clears both fields.
 */
package com.jalbenor.dictionary.activity.wotd;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbenor.R;

public class WotdArchiveAdapter$ViewHolder_ViewBinding implements Unbinder {
  public WotdArchiveAdapter.ViewHolder target;

  public WotdArchiveAdapter$ViewHolder_ViewBinding(WotdArchiveAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'date'", TextView.class);
    target.word = Utils.findRequiredViewAsType(source, R.id.item_word, "field 'word'", TextView.class);
  }

  @Override
  public void unbind() {
    WotdArchiveAdapter.ViewHolder target = this.target;
    // Unbinding works once: the target is nulled before the fields are cleared, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.word = null;
  }
}
