/*
 * Looks up the fragment's state view, list and index view in the inflated layout by id and stores
 * them in the fragment's fields; unbind later sets the same three fields to null. The binding
 * holds the fragment only until unbind, which may run only once.
 */
package com.jalbenor.dictionary.activity.dictionary;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.jalbenor.R;
import com.jalbenor.dictionary.widget.IndexView;
import com.stanfy.enroscar.views.StateView;

import butterknife.internal.Utils;

public class AlphabeticListFragment_ViewBinding implements Unbinder {
  public AlphabeticListFragment target;

  public AlphabeticListFragment_ViewBinding(AlphabeticListFragment target, View source) {
    this.target = target;

    // Fails if no view has this id or the view is of another type; the quoted text names the field
    // in that error.
    target.stateView = Utils.findRequiredViewAsType(source, R.id.alphabetic_index_states, "field 'stateView'", StateView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.dictionary_index_listview, "field 'listView'", ListView.class);
    target.indexView = Utils.findRequiredViewAsType(source, R.id.dictionary_index_view, "field 'indexView'", IndexView.class);
  }

  @Override
  public void unbind() {
    AlphabeticListFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateView = null;
    target.listView = null;
    target.indexView = null;
  }
}
