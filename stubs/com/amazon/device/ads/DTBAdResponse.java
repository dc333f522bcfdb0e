// Stand-in for Amazon Publisher Services (APS), which the registry does not serve: a bid response; the stand-in's carries no bid keys.
package com.amazon.device.ads;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DTBAdResponse {
    private final Map<String, List<String>> customParams;

    public DTBAdResponse(Map<String, List<String>> customParams) {
        this.customParams = customParams;
    }

    public Map<String, List<String>> getDefaultDisplayAdsRequestCustomParams() {
        return new HashMap<>(customParams);
    }
}
