// Stand-in for Firebase Remote Config, which the registry does not serve: listener of real-time config updates (kept, never called here).
package com.google.firebase.remoteconfig;

/** Listener of real-time config updates. */
public interface ConfigUpdateListener {

  void onUpdate(ConfigUpdate configUpdate);

  void onError(FirebaseRemoteConfigException error);

}
