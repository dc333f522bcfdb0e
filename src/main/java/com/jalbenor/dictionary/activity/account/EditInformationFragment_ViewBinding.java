/*
 * Binds EditInformationFragment's two name fields and its save and contact buttons, with debounced
 * clicks forwarded to onSaveClicked and onContactUsClicked. unbind clears the fields and detaches
 * the listeners, and throws if called a second time.
 */
package com.jalbenor.dictionary.activity.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalbenor.R;
import com.jalbenor.dictionary.activity.login.MWEditText;

public class EditInformationFragment_ViewBinding implements Unbinder {
  public EditInformationFragment target;

  /**
   * Both buttons are held only here, since the fragment has no field for them, so that unbind can
   * detach their listeners.
   */
  public View viewSaveButton;

  public View viewButtonContact;

  public EditInformationFragment_ViewBinding(final EditInformationFragment target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view that is not an MWEditText, makes this throw IllegalStateException
    // naming the field.
    target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstName'", MWEditText.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastName'", MWEditText.class);
    view = Utils.findRequiredView(source, R.id.save_button, "method 'onSaveClicked'");
    viewSaveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSaveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_contact, "method 'onContactUsClicked'");
    viewButtonContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onContactUsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EditInformationFragment target = this.target;
    // Because target is nulled before the clearing starts, any later unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstName = null;
    target.lastName = null;

    viewSaveButton.setOnClickListener(null);
    viewSaveButton = null;
    viewButtonContact.setOnClickListener(null);
    viewButtonContact = null;
  }
}
