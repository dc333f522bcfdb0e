/*
 * Drives banner ad loading for one screen, either an activity or a fragment, by gathering header
 * bids and then loading an Ad Manager view. Each refresh finds or creates the banner slot for a
 * container view, starts an Amazon bid request, and in parallel asks either Nimbus or the Prebid
 * wrapper for a request. The two async results land in the shared fields customTargeting and
 * pendingRequest, and loadDfpAd fires only once both are set, then clears them. After each attempt
 * a single handler callback is scheduled to refresh again. Pausing, resuming and teardown work
 * across all slots at once.
 */
package com.jalbenor.dictionary.activity.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valtator.NimbusAdManager;
import com.valtator.NimbusError;
import com.valtator.google.DynamicPriceKt;
import com.valtator.lineitem.LinearPriceGranularity;
import com.valtator.lineitem.LinearPriceMapping;
import com.valtator.lineitem.Mapping;
import com.valtator.openrtb.request.Format;
import com.valtator.request.NimbusRequest;
import com.valtator.request.NimbusResponse;
import com.valtator.request.RequestManager;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdUtil;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.util.ViewProvider;

import app.intents.DatabaseConstants;

import java.util.Map;

import logging.Logger2;

import kotlin.Unit;

public class DfpAdController extends AdEventAdapter {

    /**
     * Banner slots keyed by the id of the container view they fill, which callers pass as
     * "offset"; created on demand by getAdView.
     */
    public final SparseArray<BannerAdManager> slots = new SparseArray<>();
    public String requestedEvent = "AdRequested";
    public String displayedEvent = "AdDisplayed";
    public String failedEvent = "AdFailed";
    public String tappedEvent = "AdTapped";
    public AdProvider adProvider;
    /**
     * Doubles as the teardown marker: onStart sets it to null, after which scheduleRefresh
     * schedules nothing.
     */
    public Handler handler = new Handler();
    /**
     * While true, refreshDfpAd returns at once and refreshAutomatically only reschedules, so
     * timers keep ticking without loading ads.
     */
    public boolean paused = false;
    public int fallbackWidth = 0;
    public final ViewProvider host;
    /**
     * Amazon half of a load: set by either Amazon callback, with an empty bundle on failure, so an
     * Amazon error never blocks the load.
     */
    public Bundle customTargeting;
    /**
     * Bid-request half of a load: the Ad Manager request built after the Nimbus or Prebid result
     * arrives.
     */
    public AdManagerAdRequest pendingRequest;
    /**
     * Only one wrapper is live at a time; each Prebid refresh destroys the previous one before
     * replacing it.
     */
    public PrebidWrapper prebidWrapper;

    public DfpAdController(FragmentActivity host, int fallbackWidth) {
        this.fallbackWidth = fallbackWidth;
        this.host = new ViewProvider.ActivityViewProvider(host);
        // Fills this controller's injected members through the application component, so
        // construction must finish before any refresh uses them.
        JalbeNorDictionary.from(host).getAppComponentInstance().inject(this);
    }

    public DfpAdController(Fragment host, int fallbackWidth) {
        this.fallbackWidth = fallbackWidth;
        this.host = new ViewProvider.FragmentViewProvider(host);
        JalbeNorDictionary.fromFragment(host).getAppComponentInstance().inject(this);
    }

    public static AdEventAdapter create(Fragment context) {
        return create(context, 0);
    }

    /**
     * Subscribers get a DefaultAdEventAdapter, so no ad controller, slot or timer is created for
     * them at all.
     */
    public static AdEventAdapter create(Fragment context, int fallbackWidth) {
        JalbeNorDictionary application = JalbeNorDictionary.fromFragment(context);
        if (application.hasActiveSubscription()) {
            return new DefaultAdEventAdapter();
        }

        return new DfpAdController(context, fallbackWidth);
    }

    public static AdEventAdapter create(FragmentActivity context) {
        return create(context, 0);
    }

    public static AdEventAdapter create(FragmentActivity context, int fallbackWidth) {
        JalbeNorDictionary application = JalbeNorDictionary.from(context);
        if (application.hasActiveSubscription()) {
            return new DefaultAdEventAdapter();
        }

        return new DfpAdController(context, fallbackWidth);
    }

    public static String buildContentUrl(WordRecord record) {
        String contentUrl = "https://www.dictionary.example/";
        if (record != null && !TextUtils.isEmpty(record.getWord())) {
            contentUrl += "dictionary/" + record.getWord().replaceAll(" ", "+");
        }
        return contentUrl;
    }

    @Override
    public void onStart() {
        // Destroys everything created by this controller
        Logger2.debug("Ads destroyed %s", hashCode());
        // Tears down every slot, cancels pending refreshes and drops the Prebid wrapper; the
        // cleared map means later refreshes rebuild slots from scratch.
        for (int i = 0; i < slots.size(); i++) {
            BannerAdManager slot = slots.valueAt(i);
            slot.destroyAll();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (prebidWrapper != null) {
            prebidWrapper.destroy();
            prebidWrapper = null;
        }
        slots.clear();
    }

    @Override
    public void onWordShown(WordRecord record, int offset) {
        onWordLoaded(record, offset);
    }

    @Override
    public void onCleared() {
        // stops all refreshes until resumed
        Logger2.debug("Ads paused %s", hashCode());
        // Set before pausing the slots, so a refresh callback that runs afterwards sees the flag
        // and does not load.
        paused = true;
        for (int i = 0; i < slots.size(); i++) {
            BannerAdManager slot = slots.valueAt(i);
            slot.pauseAds();
        }
        Logger2.debug("unschedule all refreshDfpAd for %s", hashCode());
    }

    @Override
    public void onSizeChanged(int width, int height) {
        refreshAd(null, width, height);
    }

    @Override
    public void onWordLoaded(WordRecord record, int offset) {
        // Uses the provider's banner unit id and goes through refreshAd, which passes true for
        // autoReschedule.
        int adId = getAdProvider().getBannerUnitId();
        refreshAd(record, offset, adId);
    }

    @Override
    public void onWordAdvanced(WordRecord record, int offset, int adId) {
        refreshDfpAd(record, offset, adId, false, false);

    }

    @Override
    public void onWordChanged(WordRecord record, int offset, int adId, boolean autoReschedule) {
        refreshDfpAd(record, offset, adId, autoReschedule, false);
    }

    public final boolean isBannerSlot(int adId) {
        return adId == R.string.ad_banner_native || adId == R.string.ad_bottom_banner_native;
    }

    public final boolean isInterstitialSlot(int adId) {
        return adId == R.string.ad_interstitial_unit_id || adId == R.string.quiz_result_ad_interstitial_unit_id;
    }


    @Override
    public void onClose() {
        // resumes the refreshes stopped by pausing
        Logger2.debug("Ads resumed %s", hashCode());
        paused = false;
        // Clearing the flag lets the next scheduled refreshAutomatically load again instead of
        // only rescheduling.
        for (int i = 0; i < slots.size(); i++) {
            BannerAdManager slot = slots.valueAt(i);
            slot.resumeAds();
        }
    }

    @Override
    public void onEvent(String requested, String displayed, String failed, String tapped) {
        // Only slots created after this call see the new names, because getAdView hands these
        // strings to each BannerAdManager when it builds it.
        requestedEvent = requested;
        displayedEvent = displayed;
        failedEvent = failed;
        tappedEvent = tapped;
    }

    public void refreshAd(WordRecord record, int offset, int adId) {
        // Manual refresh: autoreload false, autoReschedule true.
        refreshDfpAd(record, offset, adId, false, true);
    }

    public final void refreshAutomatically(WordRecord word, int offset, int adId, boolean autoReschedule) {
        // Timer entry point: when paused it only re-arms the timer; otherwise it refreshes with
        // autoreload set to true.
        if (paused) {
            // paused, just reschedule the refresh
            scheduleRefresh(word, offset, adId, autoReschedule);
        } else {
            Logger2.debug("Debug [%d]: Will auto-refresh: refreshDfpAd for %s params: " +
                    "viewid %d, unitid %d, word %s", adId, hashCode(), offset, adId, word);
            refreshDfpAd(word, offset, adId, true, autoReschedule);
        }
    }

    /**
     * Starts the Amazon request and one of the Nimbus or Prebid requests; each result calls
     * loadDfpAd, and the ad loads when the second of the two arrives. Schedules the next refresh
     * whether or not loading was started.
     */
    public void refreshDfpAd(WordRecord record, int offset, int adId, boolean autoreload, boolean autoReschedule) {
        long newTime = System.currentTimeMillis();
        Logger2.debug("Debug refreshing paused=%s ad controller", paused);
        if (paused) {
            Logger2.debug("refreshing stopped for paused ad controller");
            return;
        }
        AdManagerAdView adView = getAdView(offset, adId, autoReschedule);
        if (adView == null) {
            Logger2.warn("DFP ad not found");
            return;
        }
        // A subscription found at refresh time hides the ad view and its parent and stops here, so
        // no further refresh is scheduled from this call.
        if (JalbeNorDictionary.from(adView.getContext()).hasActiveSubscription()) {
            adView.setVisibility(View.GONE);
            ((View) adView.getParent()).setVisibility(View.GONE);
            return;
        }
        // When the presenter is not ready nothing is requested; the retry comes from
        // scheduleRefresh, which uses a 200 ms delay in this state.
        if (!presenter.isReady()) {
            scheduleRefresh(record, offset, adId, autoReschedule);
            return;
        }
        try {
            String contentUrl = buildContentUrl(record);
            if (record != null && !TextUtils.isEmpty(record.getWord())) {
                Logger2.debug("Debug [%d] [%s]: for word [%s]", adId, adView.getAdUnitId(), record.getWord());
            }
            Logger2.debug("Debug [%d] [%s]: load Amazon", adId, adView.getAdUnitId());
            DTBAdNetworkInfo dtbAdNetworkInfo = new DTBAdNetworkInfo(DTBAdNetwork.GOOGLE_AD_MANAGER);
            DTBAdRequest dtbAdRequest = new DTBAdRequest(dtbAdNetworkInfo);
            DTBAdSize adSize = buildSizeFor(adId);
            dtbAdRequest.setSizes(adSize);

            // The content URL is registered as a global Amazon attribute before the bid request is
            // sent.
            AdRegistration.addCustomAttribute("contentURL", contentUrl);
            dtbAdRequest.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    // Something went wrong

                    Logger2.debug("AmazonAds Error Oops banner ad load has failed: %s", adError.getMessage());
                    // An empty bundle still counts as "set", so loadDfpAd can proceed without
                    // Amazon keys.
                    customTargeting = new Bundle();

                    loadDfpAd(adView, autoreload, adId);
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    // We have a successful load and can create an ad request containing all the necessary targeting information.
                    AdManagerAdRequest adRequest = DTBAdUtil.INSTANCE.createAdManagerAdRequestBuilder(dtbAdResponse)
                            .build();

                    customTargeting = adRequest.getCustomTargeting();
                    Logger2.debug("AmazonAds custom targeting: %s", customTargeting.toString());

                    loadDfpAd(adView, autoreload, adId);

                }
            });

            // Starts from the presenter's targeting; the Nimbus or Prebid branch then adds the
            // content URL and AdMob extras before building.
            AdManagerAdRequest.Builder publisherAdRequestBuilder = createRequestBuilder();

            boolean bannerSlot = isBannerSlot(adId);
            // Without Prebid the bid comes from Nimbus; both of its callbacks build the request
            // from the same builder and then try loadDfpAd.
            if (!presenter.isPrebidEnabled()) {
                NimbusAdManager adLoader = new NimbusAdManager();
                String position = adView.getContext().getString(R.string.nimbus_banner_position);
                String bannerSize = adView.getContext().getString(R.string.banner_size);
                Logger2.debug("Debug [%d] [%s]: load Nimbus [%s]", adId, adView.getAdUnitId(), position);
                NimbusRequest request = NimbusRequest.forBannerAd(position, toBannerSize(bannerSize), (byte) 5);
                NimbusRequestFixer.applyRequestFixes(request);

                // Four linear price tiers passed to the dynamic price step, which turns the Nimbus
                // bid into Ad Manager targeting.
                LinearPriceGranularity[] rawTiers = {
                        new LinearPriceGranularity(1, 300, 1),
                        new LinearPriceGranularity(300, 800, 05),
                        new LinearPriceGranularity(800, 2000, 50),
                        new LinearPriceGranularity(2000, 3500, 100),
                };
                Mapping tierFormatter = new LinearPriceMapping(rawTiers);
                adLoader.makeRequest(host.getContext(), request, new RequestManager.Listener() {
                    @Override
                    public void onError(NimbusError adError) {
                        Logger2.tag("[NIMBUS]").debug("Received Nimbus response Error");
                        // A Nimbus error still builds and loads the plain request, so the ad shows
                        // without a Nimbus price.
                        pendingRequest = publisherAdRequestBuilder.build();

                        loadDfpAd(adView, autoreload, adId);
                    }

                    @Override
                    public void onAdResponse(NimbusResponse response) {
                        Logger2.tag("[NIMBUS]").debug("Received Nimbus response success");
                        DynamicPriceKt.applyDynamicPrice(publisherAdRequestBuilder, response, tierFormatter);

                        // Marks the request as carrying a Nimbus price.
                        publisherAdRequestBuilder.addCustomTargeting("prebid", "nimbus");

                        pendingRequest = publisherAdRequestBuilder.build();

                        loadDfpAd(adView, autoreload, adId);
                    }
                });

                Bundle extras = new Bundle();
                extras.putString("url", contentUrl);
                Logger2.info("[publisherAdRequestBuilder] setContentUrl %s", contentUrl);

                publisherAdRequestBuilder.setContentUrl(contentUrl);
                publisherAdRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                // Loads now only if both halves are already set; otherwise it returns and a later
                // callback loads the ad.
                loadDfpAd(adView, autoreload, adId);
            } else {
                // Prebid branch: the request is built here with the URL and extras, and the
                // wrapper's callback supplies the final request.
                String slotId = adView.getContext().getString(R.string.nimbus_banner_position);
                String gamAdUnitId = adView.getAdUnitId();
                // Prebid Format
                String bannerSize = adView.getContext().getString(R.string.banner_size);
                // A banner_size of "LEADERBOARD" selects 728x90; any other value selects 320x50.
                PrebidWrapper.PrebidBannerSize prebidBannerSize =
                        "LEADERBOARD".equals(bannerSize)
                                ? PrebidWrapper.PrebidBannerSize.LEADERBOARD_728_90
                                : PrebidWrapper.PrebidBannerSize.BANNER_320_50;
                // Devices whose smallest width is under 600 dp count as phones.
                boolean isPhone = adView
                        .getContext()
                        .getResources()
                        .getConfiguration()
                        .smallestScreenWidthDp < 600;
                if (prebidWrapper != null) {
                    prebidWrapper.destroy();
                }
                prebidWrapper = new PrebidWrapper();

                Bundle extras = new Bundle();
                extras.putString("url", contentUrl);

                publisherAdRequestBuilder.setContentUrl(contentUrl);
                publisherAdRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

                AdManagerAdRequest built = publisherAdRequestBuilder.build();
                prebidWrapper.requestBanner(built, slotId, prebidBannerSize, gamAdUnitId,
                        bannerSlot, isPhone, adView.getContext(),
                        adManagerAdRequest -> {
                            pendingRequest = adManagerAdRequest;
                            loadDfpAd(adView, autoreload, adId);
                            return Unit.INSTANCE;
                        });
            }
        } catch (Throwable t) {
            // Any error while building requests is reported to the view's listener as a failed
            // load with code 0, so listeners see a failure instead of silence.
            if (adView.getAdListener() != null) {
                LoadAdError error = new LoadAdError(0, "internal error", "", null, null);
                adView.getAdListener().onAdFailedToLoad(error);
            }
            Logger2.error(t);
            Logger2.warn("Rooted device.");

        }

        Logger2.debug("refreshDfpAd end in " + (System.currentTimeMillis() - newTime) + "ms");
        // Runs after both success and error, keeping the refresh loop going.
        scheduleRefresh(record, offset, adId, autoReschedule);
    }


    /**
     * Keeps at most one pending refresh: all earlier callbacks on the handler are removed first,
     * so a new schedule for one slot also cancels any pending refresh for other slots.
     */
    public final void scheduleRefresh(WordRecord record, int offset, int adId, boolean autoReschedule) {
        if (handler == null) {
            // Controller is destroyed this timer will not be used further.
            return;
        }

        // With prefetching disabled no timed refresh happens; only explicit calls refresh ads.
        if (!DatabaseConstants.prefetchEnabled) {
            return;
        }
        Logger2.debug("schedule next refreshDfpAd for %s params: viewid %d, unitid %d, word %s", hashCode(), offset, adId, record);
        handler.removeCallbacksAndMessages(null);
        // A ready presenter waits the cache timeout; otherwise it retries after 200 ms to catch
        // readiness soon.
        final long newTime = presenter.isReady()
                ? SystemClock.uptimeMillis() + DatabaseConstants.cacheTimeoutMs
                : SystemClock.uptimeMillis() + 200;
        Logger2.debug("auto-refresh-time: %d", newTime - SystemClock.uptimeMillis());
        // The container id is passed as the callback token.
        handler.postAtTime(() -> {
            refreshAutomatically(record, offset, adId, autoReschedule);
        }, offset, newTime);
    }

    /**
     * Listener that only logs load results, passing failures on to the base class first.
     */
    public static class LoggingAdListener extends AdListener {
        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            super.onAdFailedToLoad(error);
            Logger2.debug("Failed to receive ad: %s", error.getCode());
        }

        @Override
        public void onAdLoaded() {
            Logger2.debug("Received ad");
        }
    }

    /**
     * Copies every presenter targeting entry into a new builder; an empty map yields a builder
     * with no custom targeting.
     */
    public final AdManagerAdRequest.Builder createRequestBuilder() {
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        Map<String, String> targeting = presenter.getTargeting();
        for (Map.Entry<String, String> entry : targeting.entrySet()) {
            builder.addCustomTargeting(entry.getKey(), entry.getValue());
        }

        return builder;
    }


    /**
     * Gate for the two async halves: returns until both customTargeting and pendingRequest are
     * set, so whichever callback arrives second performs the load.
     */
    public final void loadDfpAd(AdManagerAdView adView, boolean autoreload, int adId) {
        if (customTargeting == null || pendingRequest == null) {
            Logger2.tag("EnabledAdsControllerImp").debug("not ready");
            // waiting for targeting before loading ads
            return;
        }
        // Copies the Amazon keys into the targeting bundle read from the pending request before
        // loading, with Amazon values replacing keys of the same name.
        Bundle targeting = pendingRequest.getCustomTargeting();
        if (targeting != null) {
            targeting.putAll(customTargeting);
        }
        Logger2.debug("Debug [%d] [%s]: Load DFP", adId, adView.getAdUnitId());
        MWStatsManager.event(host.getContext(), requestedEvent);
        Logger2.tag("EnabledAdsControllerImp").debug("adView.loadAd(publisherAdRequest)");
        Logger2.tag("EnabledAdsControllerImp").debug("GAM targeting: %s contentUrl: %s",
                pendingRequest.getCustomTargeting(),
                pendingRequest.getContentUrl());
        adView.loadAd(pendingRequest);
        // Both halves are cleared after each load, so the next load needs a fresh Amazon result
        // and a fresh request.
        pendingRequest = null;
        customTargeting = null;
    }

    /**
     * Returns the ad view for the slot in the container with the given id, creating and caching
     * the slot on first use; a missing container or any exception, such as the view not being a
     * FrameLayout, yields null.
     */
    public final AdManagerAdView getAdView(int offset, int adId, boolean autoReschedule) {
        try {
            BannerAdManager slot = slots.get(offset);
            if (slot == null) {
                FrameLayout bannerContainer = (FrameLayout) host.findView(offset);
                if (bannerContainer == null) {
                    return null;
                }
                slot = new BannerAdManager(bannerContainer, displayedEvent, failedEvent, tappedEvent, fallbackWidth);
                slots.put(offset, slot);
            }
            return slot.showAdView(adId, autoReschedule);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Chooses the Amazon slot UUID by ad id, with banner and interstitial ids overriding the
     * default, and takes width and height from the banner_size resource.
     */
    public final DTBAdSize buildSizeFor(int adId) {
        Context context = host.getContext();

        String slotUUID = context.getString(R.string.ad_banner_slotuuid);
        if (isBannerSlot(adId)) {
            slotUUID = context.getString(R.string.ad_banner_native_slotuuid);
        } else if (isInterstitialSlot(adId)) {
            slotUUID = context.getString(R.string.ad_interstitial_slotuuid);
        }

        AdSize adSize = AdSizeParser.parseAdSize(context.getString(R.string.banner_size));
        return new DTBAdSize(adSize.getWidth(), adSize.getHeight(), slotUUID);
    }

    /**
     * Looked up once from the host context and reused.
     */
    public final AdProvider getAdProvider() {
        if (adProvider == null) {
            adProvider = AdsProvider.getInstance(host.getContext());
        }
        return adProvider;
    }

    /**
     * Maps the banner_size value to a Nimbus format: "LEADERBOARD" gives the leaderboard format
     * and any other value gives 320x50.
     */
    public final Format toBannerSize(String size) {
        switch (size) {
            default:
                return Format.BANNER_320_50;
            case "LEADERBOARD":
                return Format.LEADERBOARD;
        }
    }
}
