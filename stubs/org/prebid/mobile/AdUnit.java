// Stand-in for Prebid Mobile, which the registry does not serve: an ad unit whose demand fetch asks no server and reports NO_BIDS on the main thread.
package org.prebid.mobile;

import android.os.Handler;
import android.os.Looper;

import org.prebid.mobile.rendering.models.AdPosition;

public abstract class AdUnit {
    protected final String configId;
    private String gpid;
    private AdPosition adPosition = AdPosition.UNDEFINED;
    private BannerParameters bannerParameters;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    protected AdUnit(String configId) {
        this.configId = configId;
    }

    public void setGpid(String gpid) {
        this.gpid = gpid;
    }

    public String getGpid() {
        return gpid;
    }

    public void setAdPosition(AdPosition adPosition) {
        this.adPosition = adPosition;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public void setBannerParameters(BannerParameters parameters) {
        bannerParameters = parameters;
    }

    public BannerParameters getBannerParameters() {
        return bannerParameters;
    }

    /** Leaves the ad object's targeting as it is and reports that no bid came back. */
    public void fetchDemand(Object adObject, OnCompleteListener listener) {
        mainHandler.post(() -> {
            if (!destroyed) {
                listener.onComplete(ResultCode.NO_BIDS);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
