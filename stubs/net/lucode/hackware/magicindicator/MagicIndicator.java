// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry does not serve: the frame that hosts a navigator and passes it the page changes.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/** Hosts a navigator view and forwards the pager's page changes to it. */
public class MagicIndicator extends FrameLayout {

  /** The navigator. */
  private IPagerNavigator navigator;

  public MagicIndicator(final Context context) {
    super(context);
  }

  public MagicIndicator(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  /** Shows the navigator (a View) in this frame. */
  public void setNavigator(final IPagerNavigator navigator) {
    if (this.navigator == navigator) {
      return;
    }
    if (this.navigator != null) {
      this.navigator.onDetachFromMagicIndicator();
    }
    this.navigator = navigator;
    removeAllViews();
    if (navigator instanceof View) {
      addView((View) navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
      navigator.onAttachToMagicIndicator();
    }
  }

  public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    if (navigator != null) {
      navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  public void onPageSelected(final int position) {
    if (navigator != null) {
      navigator.onPageSelected(position);
    }
  }

  public void onPageScrollStateChanged(final int state) {
    if (navigator != null) {
      navigator.onPageScrollStateChanged(state);
    }
  }

}
