// Stand-in for Prebid Mobile, which the registry does not serve: why no Prebid creative size was found.
package org.prebid.mobile.addendum;

public final class PbFindSizeError {
    public static final int NO_WEB_VIEW = 2;

    private final int code;
    private final String description;

    public PbFindSizeError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
