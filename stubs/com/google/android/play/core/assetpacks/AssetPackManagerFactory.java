// Stand-in for Play Asset Delivery, which the registry does not serve: packs are never installed (NOT_INSTALLED), a fetch fails at once (FAILED, reported to the listeners) since there is no Play Store or network here.
package com.google.android.play.core.assetpacks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Creates the asset pack manager. */
public final class AssetPackManagerFactory {

  private AssetPackManagerFactory() { }

  public static AssetPackManager getInstance(final Context context) {
    return new OfflineAssetPackManager();
  }

  /** A manager without a Play Store: nothing is installed and nothing can be fetched. */
  private static final class OfflineAssetPackManager implements AssetPackManager {

    /** Registered listeners. */
    private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void registerListener(final AssetPackStateUpdateListener listener) {
      if (!listeners.contains(listener)) {
        listeners.add(listener);
      }
    }

    @Override
    public void unregisterListener(final AssetPackStateUpdateListener listener) {
      listeners.remove(listener);
    }

    /** The download fails at once: the listeners get FAILED states on the main thread. */
    @Override
    public Task<AssetPackStates> fetch(final List<String> packNames) {
      final AssetPackStates states = AssetPackStates.of(packNames, AssetPackStatus.FAILED);
      new Handler(Looper.getMainLooper()).post(() -> {
        for (final AssetPackState state : states.packStates().values()) {
          for (final AssetPackStateUpdateListener listener : listeners) {
            listener.onStateUpdate(state);
          }
        }
      });
      return Tasks.forResult(states);
    }

    @Override
    public Task<AssetPackStates> getPackStates(final List<String> packNames) {
      return Tasks.forResult(AssetPackStates.of(packNames, AssetPackStatus.NOT_INSTALLED));
    }

    @Override
    public Task<Void> removePack(final String packName) {
      return Tasks.forResult(null);
    }

    @Override
    public AssetPackStates cancel(final List<String> packNames) {
      return AssetPackStates.of(packNames, AssetPackStatus.NOT_INSTALLED);
    }

    @Override
    public AssetPackLocation getPackLocation(final String packName) {
      return null;
    }

  }

}
