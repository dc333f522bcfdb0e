// Stand-in for Prebid Mobile, which the registry does not serve: an interstitial ad unit.
package org.prebid.mobile;

public class InterstitialAdUnit extends AdUnit {
    private boolean impressionTrackerActive;

    public InterstitialAdUnit(String configId) {
        super(configId);
    }

    public void activateInterstitialPrebidImpressionTracker() {
        impressionTrackerActive = true;
    }

    public boolean isImpressionTrackerActive() {
        return impressionTrackerActive;
    }
}
