// Stand-in for Prebid Mobile, which the registry does not serve: holds the application context given at set-up.
package org.prebid.mobile.rendering.sdk;

import android.content.Context;

public final class PrebidContextHolder {
    private static Context context;

    private PrebidContextHolder() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context newContext) {
        context = newContext == null ? null : newContext.getApplicationContext();
    }
}
