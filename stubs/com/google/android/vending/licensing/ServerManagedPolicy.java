// Stand-in for the Play Licensing library (LVL), which the registry does not serve: the server-managed policy (no licence server here, so it never allows).
package com.google.android.vending.licensing;

import android.content.Context;

/** Policy that follows the licence server's answers. */
public class ServerManagedPolicy implements Policy {

  public ServerManagedPolicy(final Context context, final Obfuscator obfuscator) {
    // there is no server answer to store
  }

}
