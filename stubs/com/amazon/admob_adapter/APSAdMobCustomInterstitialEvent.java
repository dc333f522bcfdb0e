// Stand-in for Amazon Publisher Services (APS), which the registry does not serve: the APS AdMob adapter, which keeps the interstitial that Ad Manager loaded.
package com.amazon.admob_adapter;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class APSAdMobCustomInterstitialEvent {
    private static InterstitialAd adMobInterstitial;

    public static void setAdMobInterstitial(InterstitialAd interstitial) {
        adMobInterstitial = interstitial;
    }

    public static InterstitialAd getAdMobInterstitial() {
        return adMobInterstitial;
    }
}
