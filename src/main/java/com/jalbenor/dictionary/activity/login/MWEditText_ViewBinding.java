/*
 * Finds MWEditText's inner views by id and assigns them to its fields. Taps on the password
 * toggle, the tooltip and the input container are sent to the field's handlers through debouncing
 * listeners. Those three views are also kept here so that unbind can detach their listeners. After
 * unbind, every bound field on the MWEditText is null, and a second unbind throws.
 */
package com.jalbenor.dictionary.activity.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalbenor.R;
import com.jalbenor.dictionary.widget.TypefaceTextView;

public class MWEditText_ViewBinding implements Unbinder {
  public MWEditText target;

  public View passwordToggleClickView;

  public View tooltipClickView;

  /**
   * The container has a handler but no field on MWEditText, so this reference is the only one kept
   * for it here.
   */
  public View containerClickView;

  public MWEditText_ViewBinding(final MWEditText target, View source) {
    this.target = target;

    View view;
    // A missing id makes Utils throw with a message that names the field.
    target.editText = Utils.findRequiredViewAsType(source, R.id.input_edit_text, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.password_toggle, "field 'passwordToggle' and method 'onPasswordToggleClicked'");
    target.passwordToggle = Utils.castView(view, R.id.password_toggle, "field 'passwordToggle'", TextView.class);
    passwordToggleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPasswordToggleClicked();
      }
    });
    target.topHint = Utils.findRequiredViewAsType(source, R.id.top_hint_text_view, "field 'topHint'", TypefaceTextView.class);
    target.bottomHint = Utils.findRequiredViewAsType(source, R.id.bottom_hint_text_view, "field 'bottomHint'", TypefaceTextView.class);
    // fieldStatusView is declared as a plain View, so it is assigned without a typed cast.
    target.fieldStatusView = Utils.findRequiredView(source, R.id.field_status_view, "field 'fieldStatusView'");
    view = Utils.findRequiredView(source, R.id.tooltip, "field 'tooltip' and method 'onTooltipClicked'");
    target.tooltip = Utils.castView(view, R.id.tooltip, "field 'tooltip'", ViewGroup.class);
    tooltipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTooltipClicked();
      }
    });
    target.tooltipText = Utils.findRequiredViewAsType(source, R.id.tooltip_text_view, "field 'tooltipText'", TypefaceTextView.class);
    // This lookup serves only the click handler; the view is not stored on the target.
    view = Utils.findRequiredView(source, R.id.edit_text_container, "method 'onViewClicked'");
    containerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MWEditText target = this.target;
    // A second unbind finds target already null and throws instead of touching the cleared views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.passwordToggle = null;
    target.topHint = null;
    target.bottomHint = null;
    target.fieldStatusView = null;
    target.tooltip = null;
    target.tooltipText = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold the
    // listeners that reference the MWEditText.
    passwordToggleClickView.setOnClickListener(null);
    passwordToggleClickView = null;
    tooltipClickView.setOnClickListener(null);
    tooltipClickView = null;
    containerClickView.setOnClickListener(null);
    containerClickView = null;
  }
}
