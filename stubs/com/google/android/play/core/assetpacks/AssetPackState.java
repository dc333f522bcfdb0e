// Stand-in for Play Asset Delivery, which the registry does not serve: the state of one asset pack.
package com.google.android.play.core.assetpacks;

/** State of one asset pack. */
public abstract class AssetPackState {

  /** @return one of {@link com.google.android.play.core.assetpacks.model.AssetPackStatus} */
  public abstract int status();

  public abstract long bytesDownloaded();

  public abstract long totalBytesToDownload();

  /** @return a state with no bytes downloaded */
  static AssetPackState of(final int status) {
    return new AssetPackState() {
      @Override public int status() {
        return status;
      }

      @Override public long bytesDownloaded() {
        return 0L;
      }

      @Override public long totalBytesToDownload() {
        return 0L;
      }
    };
  }

}
