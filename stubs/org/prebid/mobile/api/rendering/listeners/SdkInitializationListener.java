// Stand-in for Prebid Mobile, which the registry does not serve: told when the SDK is set up.
package org.prebid.mobile.api.rendering.listeners;

import org.prebid.mobile.api.data.InitializationStatus;

public interface SdkInitializationListener {
    void onInitializationComplete(InitializationStatus status);
}
