/*
 * Looks up the pager's state view and ViewPager in the inflated layout and assigns them to
 * WordPagerFragment, failing if either id is missing. unbind nulls both fields and clears target,
 * so a second unbind throws IllegalStateException.
 */
package com.jalbenor.dictionary.activity.dictionary.wordpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.jalbenor.R;
import com.stanfy.enroscar.views.StateView;

import butterknife.internal.Utils;

public class WordPagerFragment_ViewBinding implements Unbinder {
  public WordPagerFragment target;

  public WordPagerFragment_ViewBinding(WordPagerFragment target, View source) {
    this.target = target;

    target.stateView = Utils.findRequiredViewAsType(source, R.id.word_pager_state_view, "field 'stateView'", StateView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.word_pager_pager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    WordPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateView = null;
    target.pager = null;
  }
}
