// Stand-in for Google Mobile Ads / Ad Manager, which the registry does not serve: an ad request carrying a content URL and network extras.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    protected final String contentUrl;
    protected final Map<Class<?>, Bundle> networkExtras;

    protected AdRequest(String contentUrl, Map<Class<?>, Bundle> networkExtras) {
        this.contentUrl = contentUrl;
        this.networkExtras = new HashMap<>(networkExtras);
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }
}
