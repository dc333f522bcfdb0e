// Stand-in for Prebid Mobile, which the registry does not serve: the outcome of SDK set-up.
package org.prebid.mobile.api.data;

public enum InitializationStatus {
    SUCCEEDED,
    SERVER_STATUS_WARNING,
    FAILED
}
