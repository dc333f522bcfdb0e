// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry does not serve: where a title view and its text lie.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/** Bounds of a title view and of its content (text), in the navigator's coordinates. */
public class PositionData {
  public int mLeft;
  public int mTop;
  public int mRight;
  public int mBottom;
  public int mContentLeft;
  public int mContentTop;
  public int mContentRight;
  public int mContentBottom;
}
