// Stand-in for Google Mobile Ads / Ad Manager, which the registry does not serve: the load callback of full-screen ads.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
