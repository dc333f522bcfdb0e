/*
 * Binds the four TextViews of AboutMWFragment by id; findRequiredViewAsType throws if a view is
 * absent or of the wrong type. unbind nulls those fields and the stored target, so a second unbind
 * throws.
 */
package com.jalbenor.dictionary.activity.about;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalbenor.R;

public class AboutMWFragment_ViewBinding implements Unbinder {
  public AboutMWFragment target;

  public AboutMWFragment_ViewBinding(AboutMWFragment target, View source) {
    this.target = target;

    target.privacyButton = Utils.findRequiredViewAsType(source, R.id.about_mw_privacy_policy_btn, "field 'privacyButton'", TextView.class);
    target.termsButton = Utils.findRequiredViewAsType(source, R.id.about_mw_terms_of_use_btn, "field 'termsButton'", TextView.class);
    target.privacyOptions = Utils.findRequiredViewAsType(source, R.id.about_mw_manage_privacy_options, "field 'privacyOptions'", TextView.class);
    target.copyright = Utils.findRequiredViewAsType(source, R.id.copyright_textview, "field 'copyright'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutMWFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.privacyButton = null;
    target.termsButton = null;
    target.privacyOptions = null;
    target.copyright = null;
  }
}
