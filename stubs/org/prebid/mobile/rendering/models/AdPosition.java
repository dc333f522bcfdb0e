// Stand-in for Prebid Mobile, which the registry does not serve: where an ad sits on the screen.
package org.prebid.mobile.rendering.models;

public enum AdPosition {
    UNDEFINED,
    UNKNOWN,
    ABOVE_THE_FOLD,
    LOCKSCREEN,
    BELOW_THE_FOLD,
    HEADER,
    FOOTER,
    SIDEBAR,
    FULLSCREEN
}
