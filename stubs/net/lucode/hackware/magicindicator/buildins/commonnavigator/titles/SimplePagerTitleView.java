// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry does not serve: a text tab title colored by selection.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** Text title: the selected color when selected, else the normal color. */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

  protected int mSelectedColor;
  protected int mNormalColor;

  public SimplePagerTitleView(final Context context) {
    super(context);
    setGravity(Gravity.CENTER);
    setSingleLine();
  }

  @Override
  public void onSelected(final int index, final int totalCount) {
    setTextColor(mSelectedColor);
  }

  @Override
  public void onDeselected(final int index, final int totalCount) {
    setTextColor(mNormalColor);
  }

  @Override
  public void onLeave(final int index, final int totalCount, final float leavePercent,
      final boolean leftToRight) {
  }

  @Override
  public void onEnter(final int index, final int totalCount, final float enterPercent,
      final boolean leftToRight) {
  }

  public void setSelectedColor(final int selectedColor) {
    mSelectedColor = selectedColor;
  }

  public void setNormalColor(final int normalColor) {
    mNormalColor = normalColor;
    setTextColor(normalColor);
  }

}
