// Stand-in for Firebase Remote Config, which the registry does not serve: one config value.
package com.google.firebase.remoteconfig;

/** A config value. */
public interface FirebaseRemoteConfigValue {

  String asString();

}
