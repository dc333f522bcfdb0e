/*
 * Finds the button's label, progress bar and container by id and assigns them to the
 * MWLoaderButton; unbind sets them back to null. Nothing here is clickable, so no listeners are
 * attached or removed. A second unbind throws, because the first one clears target.
 */
package com.jalbenor.dictionary.activity.login;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbenor.R;
import com.jalbenor.dictionary.widget.TypefaceTextView;

public class MWLoaderButton_ViewBinding implements Unbinder {
  public MWLoaderButton target;

  public MWLoaderButton_ViewBinding(MWLoaderButton target, View source) {
    this.target = target;

    target.buttonLabel = Utils.findRequiredViewAsType(source, R.id.button_text, "field 'buttonLabel'", TypefaceTextView.class);
    target.buttonProgress = Utils.findRequiredViewAsType(source, R.id.button_progress, "field 'buttonProgress'", ProgressBar.class);
    // container is a plain View, so it is assigned without a typed cast.
    target.container = Utils.findRequiredView(source, R.id.edit_text_container, "field 'container'");
  }

  @Override
  public void unbind() {
    MWLoaderButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonLabel = null;
    target.buttonProgress = null;
    target.container = null;
  }
}
