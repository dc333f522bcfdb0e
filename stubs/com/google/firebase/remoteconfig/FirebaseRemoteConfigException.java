// Stand-in for Firebase Remote Config, which the registry does not serve: the error a config listener gets.
package com.google.firebase.remoteconfig;

import com.google.firebase.FirebaseException;

/** Remote Config error. */
public class FirebaseRemoteConfigException extends FirebaseException {

  public FirebaseRemoteConfigException(final String message) {
    super(message);
  }

}
