// Stand-in for Prebid Mobile, which the registry does not serve: told when a demand fetch ends.
package org.prebid.mobile;

public interface OnCompleteListener {
    void onComplete(ResultCode resultCode);
}
