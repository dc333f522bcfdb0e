// Stand-in for Firebase Remote Config, which the registry does not serve: the (empty) config settings.
package com.google.firebase.remoteconfig;

/** Config settings. */
public class FirebaseRemoteConfigSettings {

  FirebaseRemoteConfigSettings() { }

  /** Builder of the settings. */
  public static class Builder {

    public FirebaseRemoteConfigSettings build() {
      return new FirebaseRemoteConfigSettings();
    }

  }

}
