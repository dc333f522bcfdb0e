// Stand-in for Amazon Publisher Services (APS), which the registry does not serve: the ad server the bids are meant for.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    GOOGLE_AD_MANAGER,
    ADMOB,
    OTHER
}
