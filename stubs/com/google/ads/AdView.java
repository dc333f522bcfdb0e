// Stand-in for the legacy AdMob SDK (com.google.ads), which the registry does not serve: an empty view that loads no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

/** Banner view that shows nothing and loads no ad. */
public class AdView extends View implements Ad {

  /** The listener. */
  private AdListener listener;

  public AdView(final Activity activity, final AdSize adSize, final String adUnitId) {
    super(activity);
  }

  public void setAdListener(final AdListener listener) {
    this.listener = listener;
  }

  /** Loads nothing: there is no ad network here. */
  public void loadAd(final AdRequest request) {
    // no ad is loaded, and no event follows
  }

}
