// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry does not serve: the mark under the selected tab.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/** The indicator drawn for the selected tab. */
public interface IPagerIndicator {

  void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

  void onPageSelected(int position);

  void onPageScrollStateChanged(int state);

  /** Gives the bounds of every title. */
  void onPositionDataProvide(List<PositionData> dataList);

}
