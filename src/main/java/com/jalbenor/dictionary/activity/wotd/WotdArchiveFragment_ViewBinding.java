/*
 * Binds the fragment's list, state view and refresh layout by id, failing if any is missing or has
 * another type. This is the Unbinder the fragment keeps and calls in onDestroyView. Unbinding
 * nulls those fields and works only once; a second call throws.
 */
package com.jalbenor.dictionary.activity.wotd;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbenor.R;
import com.stanfy.enroscar.views.StateView;

public class WotdArchiveFragment_ViewBinding implements Unbinder {
  public WotdArchiveFragment target;

  public WotdArchiveFragment_ViewBinding(WotdArchiveFragment target, View source) {
    this.target = target;

    target.wotdList = Utils.findRequiredViewAsType(source, R.id.wotd_list, "field 'wotdList'", RecyclerView.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.stateView, "field 'stateView'", StateView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    WotdArchiveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the destroyed view hierarchy.
    target.wotdList = null;
    target.stateView = null;
    target.swipeRefresh = null;
  }
}
