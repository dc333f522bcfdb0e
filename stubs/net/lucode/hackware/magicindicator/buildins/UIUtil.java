// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry does not serve: unit conversion helper.
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

/** UI helpers. */
public final class UIUtil {

  private UIUtil() { }

  /** @return the dp value in pixels, rounded */
  public static int dip2px(final Context context, final double dpValue) {
    final float density = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * density + 0.5);
  }

}
