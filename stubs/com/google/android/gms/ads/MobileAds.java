// Stand-in for Google Mobile Ads / Ad Manager, which the registry does not serve: reports the version of the SDK it stands in for.
package com.google.android.gms.ads;

public class MobileAds {
    private MobileAds() {
    }

    public static VersionInfo getVersion() {
        return new VersionInfo(23, 0, 0);
    }
}
