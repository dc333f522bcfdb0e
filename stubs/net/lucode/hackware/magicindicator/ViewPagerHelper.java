// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry does not serve: ties an indicator to a pager's page changes.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

/** Ties a MagicIndicator to a ViewPager. */
public class ViewPagerHelper {

  /** Passes the pager's page changes on to the indicator. */
  public static void bind(final MagicIndicator magicIndicator, final ViewPager viewPager) {
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }

      @Override
      public void onPageSelected(final int position) {
        magicIndicator.onPageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(final int state) {
        magicIndicator.onPageScrollStateChanged(state);
      }
    });
  }

}
