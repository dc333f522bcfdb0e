// Stand-in for Prebid Mobile, which the registry does not serve: looks for a Prebid creative in an ad view; the stand-in's placeholder never is one, so it reports a failure.
package org.prebid.mobile.addendum;

import android.view.View;

public final class AdViewUtils {
    private AdViewUtils() {
    }

    public static void findPrebidCreativeSize(View adView, PbFindSizeListener handler) {
        handler.failure(new PbFindSizeError(PbFindSizeError.NO_WEB_VIEW, "The view holds no Prebid creative"));
    }

    public interface PbFindSizeListener {
        void success(int width, int height);

        void failure(PbFindSizeError error);
    }
}
