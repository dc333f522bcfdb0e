// Stand-in for the legacy AdMob SDK (com.google.ads), which the registry does not serve: an ad size.
package com.google.ads;

/** Ad size in dp. */
public final class AdSize {

  /** 320x50 banner. */
  public static final AdSize BANNER = new AdSize(320, 50);

  private final int width;
  private final int height;

  private AdSize(final int width, final int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public String toString() {
    return width + "x" + height;
  }

}
