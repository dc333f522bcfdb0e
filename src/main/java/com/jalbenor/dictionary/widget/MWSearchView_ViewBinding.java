/*
 * Fills the four view fields of a MWSearchView by resource id from a source view, failing if any
 * required view is missing or of the wrong type, and nulls them again on unbind.
 */
package com.jalbenor.dictionary.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbenor.R;

public class MWSearchView_ViewBinding implements Unbinder {
  private MWSearchView target;

  public MWSearchView_ViewBinding(MWSearchView target) {
    // The search view itself serves as the source in which the views are looked up.
    this(target, target);
  }

  public MWSearchView_ViewBinding(MWSearchView target, View source) {
    this.target = target;

    target.searchVoiceBtn = Utils.findRequiredViewAsType(source, R.id.search_voice_btn, "field 'searchVoiceBtn'", ImageView.class);
    target.queryTextView = Utils.findRequiredViewAsType(source, R.id.search_src_text, "field 'queryTextView'", EditText.class);
    target.searchPlate = Utils.findRequiredView(source, R.id.search_plate, "field 'searchPlate'");
    target.searchClearView = Utils.findRequiredViewAsType(source, R.id.search_close_btn, "field 'searchClearView'", ImageView.class);
  }

  @Override
  public void unbind() {
    MWSearchView target = this.target;
    // Unbinding twice throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchVoiceBtn = null;
    target.queryTextView = null;
    target.searchPlate = null;
    target.searchClearView = null;
  }
}
