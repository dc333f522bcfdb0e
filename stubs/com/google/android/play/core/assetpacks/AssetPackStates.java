// Stand-in for Play Asset Delivery, which the registry does not serve: the states of requested asset packs.
package com.google.android.play.core.assetpacks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** States of the requested asset packs. */
public abstract class AssetPackStates {

  /** @return the states by pack name */
  public abstract Map<String, AssetPackState> packStates();

  /** @return the packs all in the given status */
  static AssetPackStates of(final List<String> packNames, final int status) {
    final Map<String, AssetPackState> states = new LinkedHashMap<>();
    for (final String name : packNames) {
      states.put(name, AssetPackState.of(status));
    }
    final Map<String, AssetPackState> result = Collections.unmodifiableMap(states);
    return new AssetPackStates() {
      @Override public Map<String, AssetPackState> packStates() {
        return result;
      }
    };
  }

}
