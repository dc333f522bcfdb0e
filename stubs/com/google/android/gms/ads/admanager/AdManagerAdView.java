// Stand-in for Google Mobile Ads / Ad Manager, which the registry does not serve: a banner view that fetches nothing: loadAd shows a plain grey placeholder with the word "Ad" and reports onAdLoaded on the main thread.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Nothing is fetched here. loadAd posts to the main thread. It fails with code 1 if the ad unit id
 * or sizes are unset. Otherwise it adds a grey "Ad" label sized to the first ad size and reports
 * loaded, an impression and a zero-value paid event. The SDK instead requests a real ad over the
 * network.
 */
public final class AdManagerAdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize[] adSizes = new AdSize[0];
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private TextView placeholder;
    private boolean paused;
    private boolean destroyed;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        setAdSizes(adSize);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes.clone();
        if (placeholder != null) {
            placeholder.setLayoutParams(placeholderParams());
        }
    }

    public AdSize getAdSize() {
        return adSizes.length > 0 ? adSizes[0] : null;
    }

    public AdSize[] getAdSizes() {
        return adSizes.clone();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** Shows the placeholder and reports the result to the listener on the main thread. */
    public void loadAd(AdManagerAdRequest request) {
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            AdListener listener = adListener;
            if (adUnitId == null || adSizes.length == 0) {
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError(1, "Invalid request: ad unit id or size missing",
                            "com.google.android.gms.ads", null, null));
                }
                return;
            }
            showPlaceholder();
            responseInfo = new ResponseInfo("stand-in");
            if (listener != null) {
                listener.onAdLoaded();
                listener.onAdImpression();
            }
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(AdValue.PRECISION_PRECISE, "USD", 0));
            }
        });
    }

    private void showPlaceholder() {
        if (placeholder == null) {
            placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.DKGRAY);
            placeholder.setBackgroundColor(Color.LTGRAY);
            addView(placeholder, placeholderParams());
        }
    }

    private LayoutParams placeholderParams() {
        AdSize size = getAdSize();
        if (size == null) {
            return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        }
        return new LayoutParams(size.getWidthInPixels(getContext()), size.getHeightInPixels(getContext()),
                Gravity.CENTER);
    }

    /**
     * In this stub pause only sets a flag, while the SDK's pause also suspends the view's ad
     * processing.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
        placeholder = null;
        adListener = null;
        onPaidEventListener = null;
    }
}
