/*
 * Connects WotdFragment's title bar, favorite button and share button to the inflated layout and
 * routes their clicks to onFavoriteClicked and onShareClicked. WotdFragment creates it through
 * ButterKnife.bind in onCreateView and calls unbind in onDestroyView, which undoes every binding.
 */
package com.jalbenor.dictionary.activity.wotd;

import android.view.View;

import butterknife.Unbinder;

import com.jalbenor.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WotdFragment_ViewBinding implements Unbinder {
  public WotdFragment target;

  public View favView;

  public View shareView;

  public WotdFragment_ViewBinding(final WotdFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field when the id is missing from the
    // layout.
    target.titlebar = Utils.findRequiredView(source, R.id.titlebar_dictionary, "field 'titlebar'");
    view = Utils.findRequiredView(source, R.id.titlebar_fav, "field 'favButton' and method 'onFavoriteClicked'");
    target.favButton = view;
    favView = view;
    // The debouncing listener lets a rapid double tap run the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFavoriteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.titlebar_share, "method 'onShareClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShareClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WotdFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.favButton = null;

    // Removing the listeners stops the views from holding on to the fragment after unbinding.
    favView.setOnClickListener(null);
    favView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
