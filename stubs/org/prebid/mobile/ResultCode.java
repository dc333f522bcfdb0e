// Stand-in for Prebid Mobile, which the registry does not serve: the outcome of a demand fetch.
package org.prebid.mobile;

public enum ResultCode {
    SUCCESS,
    INVALID_ACCOUNT_ID,
    INVALID_CONFIG_ID,
    INVALID_SIZE,
    NETWORK_ERROR,
    SERVER_ERROR,
    NO_BIDS,
    TIMEOUT,
    PREBID_SDK_NOT_INIT
}
