/*
 * Keeps one AdManagerAdView per ad unit string resource id inside a single FrameLayout, and makes
 * only the requested one visible. showAdView reuses the stored view for a unit or builds it
 * through createAdView. createAdView picks a fixed or anchored adaptive size, hooks up revenue
 * tracking, and adds a listener that reports the loaded, failed and opened stats events passed to
 * the constructor. pauseAds and resumeAds pause or resume every stored view and unregister or
 * register this object on the EventBus, so onPurchasesRestored is only delivered between a resume
 * and the next pause.
 */
package com.jalbenor.dictionary.activity.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.util.MWStatsManager;

import app.events.EventBus;

import com.squareup.otto.Subscribe;

import kotlin.Unit;

import timber.log.Timber;

public class BannerAdManager {

    private final FrameLayout container;
    /**
     * Width in pixels that getAdaptiveSize uses while the container has no measured width yet; a
     * zero here falls through to the screen width.
     */
    private final int fallbackWidth;
    private final AdProvider adsSettings;

    /**
     * Keyed by the ad unit string resource id given to showAdView, not by the resolved unit
     * string, so each unit gets at most one view.
     */
    private final SparseArray<AdManagerAdView> adViews = new SparseArray<>();
    private final String loadedEvent;
    private final String failedEvent;
    private final String openedEvent;

    public BannerAdManager(FrameLayout container, String loadedEvent, String failedEvent, String openedEvent, int fallbackWidth) {
        this.fallbackWidth = fallbackWidth;
        this.container = container;
        adsSettings = AdsProvider.getInstance(container.getContext());
        this.loadedEvent = loadedEvent;
        this.failedEvent = failedEvent;
        this.openedEvent = openedEvent;
    }

    @Nullable
    public AdManagerAdView showAdView(int adUnitId, boolean adaptiveBanner) {
        AdManagerAdView adView = adViews.get(adUnitId);
        // A view is only built the first time a unit is asked for. If createAdView returns null,
        // the loop below still runs, hides every stored view and returns null.
        if (adView == null) {
            adView = createAdView(adUnitId, adaptiveBanner);
        }

        // Every stored view is resumed, including the hidden ones; only the view for the requested
        // unit ends up visible.
        for (int i = 0; i < adViews.size(); i++) {
            AdManagerAdView v = adViews.valueAt(i);
            if (v == adView) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.INVISIBLE);
            }
            v.resume();
        }
        return adView;
    }

    @Nullable
    public final AdManagerAdView createAdView(int adUnitId, boolean adaptiveBannerSize) {
        if (container == null) return null;
        AdManagerAdView adView;
        Context context = container.getContext();
        adView = new AdManagerAdView(context);
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(adLayoutParams);
        adView.setBackgroundColor(Color.TRANSPARENT);

        // The native ad unit takes the native size name from resources and every other unit takes
        // the general banner size name. The name is only parsed when no adaptive size is asked
        // for, but it is still logged.
        @StringRes
        int adSizeId = adUnitId == adsSettings.getNativeAdUnitId() ? R.string.ad_banner_native_size : R.string.banner_size;
        final String adSizeName = context.getString(adSizeId);
        AdSize adSize;
        if (adaptiveBannerSize) {
            adSize = getAdaptiveSize();
        } else {
            adSize = AdSizeParser.parseAdSize(adSizeName);
        }
        // A null size returns before the view is added to the container or stored, so the next
        // call for this unit tries to build it again.
        if (adSize == null) {
            Timber.d("Wrong ad size name: %s", adSizeName);
            return null;
        }
        adView.setAdSize(adSize);

        String adUnit = adView.getContext().getString(adUnitId);
        adView.setAdUnitId(adUnit);

        // Paid-event tracking is only wired when the app component's ads controller holds a
        // tracker.
        AdRevenueTracker tracker = (AdRevenueTracker) JalbeNorDictionary.from(context).getAppComponentInstance().provideAdsController().getData();
        if (tracker != null) {
            tracker.setBannerPaidListener(adView, adUnit, "banner");
        }

        // Index 0 puts the new view beneath the frame's existing children; the view is stored
        // right after, so showAdView reuses it from then on.
        container.addView(adView, 0);
        adViews.put(adUnitId, adView);

        Timber.d("Create add container. adSizeName: %s %s unitId: %s", adSizeName, adSize, adUnit);
        AdListener listener = new DfpAdController.LoggingAdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                String str = "ay_debug: " + adView.getResponseInfo();
                Timber.tag("PrebidWrapper").d(str, new Object[0]);
                PrebidWrapper.resizeBannerIfNeeded(adView, () -> Unit.INSTANCE);
                // The view is looked up again by unit, so the frame holding it is only made
                // visible while the view is still stored and attached; after destroyAll has
                // cleared the map this step is skipped.
                AdManagerAdView view = adViews.get(adUnitId);
                if (view != null && view.getParent() != null) {
                    ((View)view.getParent()).setVisibility(View.VISIBLE);
                }
                MWStatsManager.event(context, loadedEvent);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                super.onAdFailedToLoad(i);
                Timber.tag("PrebidWrapper").d("Failed to receive ad: %s", i.getCode());
                MWStatsManager.event(context, failedEvent);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                MWStatsManager.event(context, openedEvent);
            }
        };
        adView.setAdListener(listener);
        return adView;
    }

    public void destroyAll() {
        for (int i = 0; i < adViews.size(); i++) {
            AdManagerAdView adView = adViews.valueAt(i);
            adView.setVisibility(View.GONE);
            // The listener is dropped before destroy so a destroyed view sends no more stats
            // events. Clearing the map afterwards makes the next showAdView build new views.
            adView.setAdListener(null);
            adView.destroy();
        }
        adViews.clear();
    }

    @Nullable
    public final AdSize getAdaptiveSize() {
        // The width is taken from the container first, then fallbackWidth, then the full screen
        // width in pixels.
        float outerWidth = container.getWidth();

        Context context = container.getContext();
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();

        if (outerWidth == 0.0F) {
            outerWidth = fallbackWidth;
        }
        if (outerWidth == 0.0F) {
            outerWidth = outMetrics.widthPixels;
        }

        // Converts pixels to dp and truncates: 1080 px at density 2.75 gives 392.7, which becomes
        // 392 dp for the anchored adaptive size.
        int adWidth = (int)(outerWidth / outMetrics.density);

        Timber.d("[ADSIZE] ad_width: %s, width_pixels: %s density: %s", String.valueOf(adWidth),
                String.valueOf(outerWidth), String.valueOf(outMetrics.density));

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    public void pauseAds() {
        Timber.d("Ads paused");
        for (int i = 0; i < adViews.size(); i++) {
            AdManagerAdView v = adViews.valueAt(i);
            v.pause();
        }
        // Once unregistered, this object gets no onPurchasesRestored events until resumeAds
        // registers it again.
        EventBus.unregister(this);
    }

    public void resumeAds() {
        Timber.d("Ads resumed");
        for (int i = 0; i < adViews.size(); i++) {
            AdManagerAdView v = adViews.valueAt(i);

            // With an active subscription the container is hidden and the loop stops, so later
            // views are not resumed and EventBus.register is not called.
            if (JalbeNorDictionary.from(v.getContext()).hasActiveSubscription()) {
                v.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                return;
            }
            v.resume();
        }
        EventBus.register(this);
    }

    /**
     * Hides each stored view, and the container, when the subscription is active. Unlike
     * resumeAds, the loop goes on past the first hit, and the views are neither paused nor
     * destroyed here.
     */
    @Subscribe
    public void onPurchasesRestored(app.events.PurchasesRestoredEvent event) {
        for (int i = 0; i < adViews.size(); i++) {
            AdManagerAdView v = adViews.valueAt(i);

            if (JalbeNorDictionary.from(v.getContext()).hasActiveSubscription()) {
                v.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
            }
        }
    }
}
