// Stand-in for Amazon Publisher Services (APS), which the registry does not serve: turns a bid response into an Ad Manager request carrying its keys.
package com.amazon.device.ads;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.List;
import java.util.Map;

public final class DTBAdUtil {
    public static final DTBAdUtil INSTANCE = new DTBAdUtil();

    private DTBAdUtil() {
    }

    public AdManagerAdRequest.Builder createAdManagerAdRequestBuilder(DTBAdResponse response) {
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        for (Map.Entry<String, List<String>> entry : response.getDefaultDisplayAdsRequestCustomParams().entrySet()) {
            builder.addCustomTargeting(entry.getKey(), entry.getValue());
        }
        return builder;
    }
}
