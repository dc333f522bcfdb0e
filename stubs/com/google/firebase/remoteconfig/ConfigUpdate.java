// Stand-in for Firebase Remote Config, which the registry does not serve: a real-time config update (never sent here).
package com.google.firebase.remoteconfig;

/** A real-time config update. */
public abstract class ConfigUpdate {
}
