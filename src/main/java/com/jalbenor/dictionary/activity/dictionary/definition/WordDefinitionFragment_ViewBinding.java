/*
 * Connects the views of an inflated definition layout to the fields of a WordDefinitionFragment.
 * It also routes taps on the share and favourite title-bar buttons to the fragment's
 * onShareClicked and onFavoriteClicked. The constructor looks up every view by id from the source
 * view. unbind nulls those same fields and detaches both click listeners, so it must run once the
 * fragment's view is gone. target doubles as the bound/unbound flag: a second unbind call fails
 * instead of silently doing nothing.
 */
package com.jalbenor.dictionary.activity.dictionary.definition;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.jalbenor.R;
import com.jalbenor.dictionary.widget.DispatchableScrollView;
import com.jalbenor.dictionary.widget.ObservableWebView;
import com.jalbenor.dictionary.widget.SubscriptionUpsellWidget;
import com.jalbenor.dictionary.widget.SuperchargeUpsellBar;
import com.stanfy.enroscar.views.StateView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class WordDefinitionFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind. Null afterwards is what makes a repeated unbind throw.
   */
  public WordDefinitionFragment target;

  /**
   * Kept only so unbind can remove the click listener from the share view.
   */
  public View shareView;

  /**
   * Kept only so unbind can remove the click listener from the favourite view.
   */
  public View favView;

  public WordDefinitionFragment_ViewBinding(final WordDefinitionFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw at bind time when the id is absent or the view has the wrong type. A
    // layout missing one of these ids fails fast rather than leaving a null field.
    target.stateView = Utils.findRequiredViewAsType(source, R.id.stateView, "field 'stateView'", StateView.class);
    // The web view is optional. A layout without it leaves webView null, so fragment code using it
    // must check for null.
    target.webView = Utils.findOptionalViewAsType(source, R.id.word_definition_webview, "field 'webView'", ObservableWebView.class);
    target.shadowView = Utils.findRequiredView(source, R.id.scroll_shadow, "field 'shadowView'");
    target.collectionTabs = Utils.findRequiredViewAsType(source, R.id.collections_tabs, "field 'collectionTabs'", TabLayout.class);
    target.titleBarDefinitionTopContainer = Utils.findRequiredViewAsType(source, R.id.titlebar_definition_top_container, "field 'titleBarDefinitionTopContainer'", FrameLayout.class);
    // A plain findViewById with no required check, so titlebarBottom is null whenever the layout
    // lacks that id.
    target.titlebarBottom = source.findViewById(R.id.titlebar_bottom);
    target.dictThesSwitcher = Utils.findRequiredView(source, R.id.word_definition_switcher, "field 'dictThesSwitcher'");
    target.dictThesSwitcherContainer = Utils.findRequiredView(source, R.id.word_definition_switcher_container, "field 'dictThesSwitcherContainer'");
    target.switchDictionaryButton = Utils.findRequiredViewAsType(source, R.id.word_definition_switcher_def, "field 'switchDictionaryButton'", TextView.class);
    target.switchThesaurusButton = Utils.findRequiredViewAsType(source, R.id.word_definition_switcher_thes, "field 'switchThesaurusButton'", TextView.class);
    target.nativeAdView = Utils.findRequiredView(source, R.id.nativeAdView, "field 'nativeAdView'");
    target.nativeBottomAdView = Utils.findRequiredView(source, R.id.nativeBottomAdView, "field 'nativeBottomAdView'");
    target.nativeAdContainer = Utils.findRequiredView(source, R.id.native_ad_container, "field 'nativeAdContainer'");
    target.nativeBottomAdContainer = Utils.findRequiredView(source, R.id.native_bottom_ad_container, "field 'nativeBottomAdContainer'");
    target.dispatchScrollView = Utils.findRequiredViewAsType(source, R.id.nativeAdScroll, "field 'dispatchScrollView'", DispatchableScrollView.class);
    // The description string names both the field and the click method so that a failed lookup
    // reports both.
    view = Utils.findRequiredView(source, R.id.titlebar_share, "field 'shareBtn' and method 'onShareClicked'");
    target.shareBtn = Utils.castView(view, R.id.titlebar_share, "field 'shareBtn'", ImageView.class);
    shareView = view;
    // Butter Knife's debouncing listener drops extra taps that arrive before the next frame, so a
    // double tap calls onShareClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.titlebar_fav, "field 'favBtn' and method 'onFavoriteClicked'");
    target.favBtn = Utils.castView(view, R.id.titlebar_fav, "field 'favBtn'", ImageView.class);
    favView = view;
    // Same debouncing applies to the favourite button, which guards against toggling twice on a
    // fast double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavoriteClicked();
      }
    });
    target.wortText = Utils.findRequiredViewAsType(source, R.id.titlebar_word, "field 'wortText'", TextView.class);
    target.titleBarTop = Utils.findRequiredView(source, R.id.titlebar_definition_top, "field 'titleBarTop'");
    target.superchargeUpsellBar = Utils.findRequiredViewAsType(source, R.id.superchargeWidget, "field 'superchargeUpsellBar'", SuperchargeUpsellBar.class);
    target.subscriptionUpsellWidget = Utils.findRequiredViewAsType(source, R.id.subscription_upsell_widget, "field 'subscriptionUpsellWidget'", SubscriptionUpsellWidget.class);
  }

  @Override
  public void unbind() {
    WordDefinitionFragment target = this.target;
    // Calling unbind twice throws IllegalStateException rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding counts as released even if a later step fails.
    this.target = null;

    target.stateView = null;
    target.webView = null;
    target.shadowView = null;
    target.collectionTabs = null;
    target.titleBarDefinitionTopContainer = null;
    target.titlebarBottom = null;
    target.dictThesSwitcher = null;
    target.dictThesSwitcherContainer = null;
    target.switchDictionaryButton = null;
    target.switchThesaurusButton = null;
    target.nativeAdView = null;
    target.nativeBottomAdView = null;
    target.nativeAdContainer = null;
    target.nativeBottomAdContainer = null;
    target.dispatchScrollView = null;
    target.shareBtn = null;
    target.favBtn = null;
    target.wortText = null;
    target.titleBarTop = null;
    target.superchargeUpsellBar = null;
    target.subscriptionUpsellWidget = null;

    // The anonymous listeners hold the fragment. Removing them stops the views from keeping the
    // fragment reachable after unbind.
    shareView.setOnClickListener(null);
    shareView = null;
    favView.setOnClickListener(null);
    favView = null;
  }
}
