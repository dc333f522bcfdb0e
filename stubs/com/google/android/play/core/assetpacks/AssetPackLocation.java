// Stand-in for Play Asset Delivery, which the registry does not serve: where an installed asset pack lies (no pack is ever installed here).
package com.google.android.play.core.assetpacks;

/** Location of an installed asset pack. */
public abstract class AssetPackLocation {

  /** @return the folder of the pack's assets */
  public abstract String assetsPath();

}
