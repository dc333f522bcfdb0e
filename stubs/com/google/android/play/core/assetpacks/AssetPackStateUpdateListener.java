// Stand-in for Play Asset Delivery, which the registry does not serve: listener of asset pack state updates.
package com.google.android.play.core.assetpacks;

import com.google.android.play.core.listener.StateUpdatedListener;

/** Listener of asset pack state updates. */
public interface AssetPackStateUpdateListener extends StateUpdatedListener<AssetPackState> {
}
