// Stand-in for Play Asset Delivery, which the registry does not serve: manages the app's asset packs (none can be downloaded here).
package com.google.android.play.core.assetpacks;

import com.google.android.gms.tasks.Task;

import java.util.List;

/** Manages asset packs. */
public interface AssetPackManager {

  void registerListener(AssetPackStateUpdateListener listener);

  void unregisterListener(AssetPackStateUpdateListener listener);

  /** Requests the download of the packs. */
  Task<AssetPackStates> fetch(List<String> packNames);

  /** Requests the states of the packs. */
  Task<AssetPackStates> getPackStates(List<String> packNames);

  /** Removes an installed pack. */
  Task<Void> removePack(String packName);

  /** Cancels the downloads of the packs. */
  AssetPackStates cancel(List<String> packNames);

  /** @return the location of an installed pack, null if it is not installed */
  AssetPackLocation getPackLocation(String packName);

}
