// Stand-in for Amazon Publisher Services (APS), which the registry does not serve: wraps the ad server the bids are meant for.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    private final DTBAdNetwork adNetwork;

    public DTBAdNetworkInfo(DTBAdNetwork adNetwork) {
        this.adNetwork = adNetwork;
    }

    public DTBAdNetwork getAdNetwork() {
        return adNetwork;
    }
}
