// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry does not serve: a navigator shown by a MagicIndicator.
package net.lucode.hackware.magicindicator.abs;

/** Navigator shown by a MagicIndicator; it follows the pager's page changes. */
public interface IPagerNavigator {

  void onAttachToMagicIndicator();

  void onDetachFromMagicIndicator();

  void notifyDataSetChanged();

  void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

  void onPageSelected(int position);

  void onPageScrollStateChanged(int state);

}
