/*
 * Runs one interstitial slot on Google Mobile Ads through a cycle of load, cache and show. Bids
 * come either from a Prebid wrapper or from a Nimbus request paired with an Amazon bid.
 * loadInterstitial is the only entry point to loading and is guarded by the loading flag. The
 * Nimbus and Amazon callbacks each store their result in a field, and loadWithTargeting sends the
 * ad request only once both fields are set, then clears them. The load callback stores the ad and
 * its load time, which showCachedAd and onResume check against the one-hour lifetime.
 */
package com.jalbenor.dictionary.activity.ads

import android.app.Activity
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.valtator.NimbusAdManager
import com.valtator.NimbusError
import com.valtator.google.applyDynamicPrice
import com.valtator.lineitem.LinearPriceGranularity
import com.valtator.lineitem.LinearPriceMapping
import com.valtator.lineitem.Mapping
import com.valtator.openrtb.request.Format
import com.valtator.request.NimbusRequest
import com.valtator.request.NimbusResponse
import com.valtator.request.RequestManager
import com.amazon.admob_adapter.APSAdMobCustomInterstitialEvent
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.jalbenor.R
import com.jalbenor.dictionary.util.MWStatsManager
import com.jalbenor.dictionary.util.ViewProvider
import logging.Logger2
import java.util.concurrent.TimeUnit

/**
 * Shows interstitials when a [ShowDelegate] allows it.
 * Loads and caches the next interstitial as soon as the previous one was shown.
 * A cached interstitial ad is valid for up to 1 hour.
 */
class InterstitialAdController private constructor(private val contextProvider: ViewProvider,
                                                   val config: InterstitialConfig,
                                                   private val adsManager: AbstractAdLoader) : AdsController {

    companion object {
        private val cacheTtlMillis = TimeUnit.HOURS.toMillis(1)
    }

    // Amazon
    private var amazonTargeting: Map<String, List<String>>? = null

    /**
     * Holds the dynamic-price builder from the Nimbus path. Together with amazonTargeting it forms
     * a two-result join. Both are reset to null after each join that had both set.
     */
    private var requestBuilder: AdManagerAdRequest.Builder? = null

    // Nimbus
    private var prebidWrapper: PrebidWrapper? = null

    /**
     * The cached ad. It is null when no load has finished, the last load failed, the ad expired or
     * the ad was just shown.
     */
    var interstitialAd: InterstitialAd? = null

    /**
     * True from the start of loadInterstitial until the load ends in success or failure. While it
     * is true, further load requests are ignored, not queued.
     */
    var loading = false

    /**
     * Wall-clock time of the last successful load, 0 when the cache is empty. It is compared only
     * while interstitialAd is non-null.
     */
    private var loadedAtMillis = 0L


    constructor(activity: FragmentActivity,
                config: InterstitialConfig,
                adsManager: AbstractAdLoader) : this(ViewProvider.ActivityViewProvider(activity),
                                                     config,
                                                     adsManager) {
        // Loading starts at construction, so an ad can be ready by the first showIfPossible call.
        loadInterstitial(activity, config.adUnitResId)
    }

    constructor(fragment: Fragment,
                config: InterstitialConfig,
                adsManager: AbstractAdLoader) : this(ViewProvider.FragmentViewProvider(fragment),
                                                     config,
                                                     adsManager) {
        // A fragment not yet attached to an activity starts no load here. A later showCachedAd
        // call that finds no ad starts one.
        fragment.activity?.apply {
            loadInterstitial(this, config.adUnitResId)
        }
    }

    override fun onResume() {
        Logger2.d("[INTERSTITIAL] resume")
        // Reloads only when a cached ad was just dropped as expired. With an empty cache or a
        // fresh ad, resume does nothing.
        if (invalidateExpiredCache()) {
            (contextProvider.context as? Activity)?.apply {
                loadInterstitial(this, config.adUnitResId)
            }
        }
    }

    override fun showIfPossible(delegate: ShowDelegate): Boolean {
        Logger2.d("[INTERSTITIAL] showIfPossible")
        (contextProvider.context as? Activity)?.apply {
            if (delegate.shouldShowAd()) {
                return showCachedAd(this)
            } else {
                Logger2.d("[INTERSTITIAL] it is not time for interstitial to be shown")
            }
        }
        return false
    }

    private fun showCachedAd(activity: Activity): Boolean {
        Logger2.d("[INTERSTITIAL] showInterstitialAd")
        // An ad older than one hour is dropped first, so it takes the null branch below and is
        // replaced instead of shown.
        invalidateExpiredCache()
        interstitialAd.also { interstitial ->
            if (interstitial == null) {
                MWStatsManager.event(contextProvider.context, config.interstitialAdNotReadyEvent)
                loadInterstitial(activity, config.adUnitResId)
                return false
            } else {
                Logger2.d("[INTERSTITIAL] interstitial.show")

                interstitial.show(activity)

                // A shown ad is never reused: the cache is cleared and the next load starts while
                // this ad may still be on screen.
                resetCache()
                loadInterstitial(activity, config.adUnitResId)
                return true
            }
        }
    }

    private fun buildRequestBuilder(): AdManagerAdRequest.Builder {
        val builder = AdManagerAdRequest.Builder()
        // Every request starts from the loader's shared targeting pairs; the bidder paths add
        // their own keys on top.
        adsManager.getTargeting().forEach { entry ->
            builder.addCustomTargeting(entry.key, entry.value)
        }
        return builder
    }

    private fun loadWithTargeting(adUnit: String, callback: InterstitialAdLoadCallback) {

        // Runs only when both the Nimbus builder and the Amazon targeting are set. Whichever of
        // the two callbacks arrives second sends the request; the first one finds a null and
        // returns without doing anything.
        requestBuilder?.apply builder@{
            amazonTargeting?.apply {
                try {
                    this.forEach { entry ->
                        this@builder.addCustomTargeting(entry.key, entry.value)
                    }

                    Logger2.d(
                        "[INTERSTITIAL] continue Builder: %s AmazonTargeting: %s",
                        this@builder.toString(),
                        toString()
                    )

                    MWStatsManager.event(contextProvider.context, config.interstitialAdRequested)
                    InterstitialAd.load(
                        contextProvider.context,
                        adUnit,
                        this@builder.build(),
                        callback
                    )
                } catch (e: Throwable) {
                    // Clears the guard, then reports the error through the same failure callback
                    // the SDK uses, so the cache and Prebid cleanup happen in one place.
                    loading = false
                    Logger2.tag("[INTERSTITIAL]").e(e)
                    callback.onAdFailedToLoad(LoadAdError(0, "internal error", "", null, null))
                } finally {
                    // Both are cleared whether the request was sent or threw, so the next load's
                    // join waits for two fresh results.
                    requestBuilder = null
                    amazonTargeting = null
                }
            }
        }
    }

    private fun resetCache() {
        interstitialAd = null
        loadedAtMillis = 0L
    }

    private fun invalidateExpiredCache(): Boolean {
        // The test is a strict less-than. With loadedAtMillis at 10,000,000 and a lifetime of
        // 3,600,000, the ad is still valid at 13,600,000 and expired from 13,600,001. Returns true
        // only when an ad was actually dropped.
        if (interstitialAd != null && loadedAtMillis < System.currentTimeMillis() - cacheTtlMillis) {
            Logger2.d("[INTERSTITIAL] invalidateCacheIfNeeded: interstitial is expired. Cleaning cache")
            resetCache()
            return true
        }
        return false
    }

    private fun loadInterstitial(activity: Activity, @StringRes adUnitResId: Int) {
        Logger2.d("[INTERSTITIAL] loadInterstitial " + this)
        // A second call during a load is dropped; the running load's result is what the next show
        // uses.
        if (loading) {
            Logger2.d("[INTERSTITIAL] loadInterstitial canceled. It is already loading")
            return
        }
        loading = true

        val adUnit = activity.getString(adUnitResId)

        // Built fresh for each load and attached to the ad in onAdLoaded, so click and shown
        // events are recorded for the ad that was actually loaded.
        val fullScreenCallback = object : FullScreenContentCallback() {

            override fun onAdClicked() {
                super.onAdClicked()
                Logger2.d("[INTERSTITIAL] fullScreenContentCallback onAdClicked")
                MWStatsManager.event(contextProvider.context, config.interstitialAdClickedEvent)
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                Logger2.d("[INTERSTITIAL] fullScreenContentCallback onAdShowedFullScreenContent")
                MWStatsManager.event(contextProvider.context, config.interstitialAdShownEvent)
            }
        }

        val loadCallback = object : InterstitialAdLoadCallback() {

            override fun onAdLoaded(interstitial: InterstitialAd) {
                loading = false
                Logger2.d("[INTERSTITIAL] onAdLoaded")

                // The timestamp is taken when the ad loads, not when it is shown, so the one-hour
                // lifetime counts from here.
                loadedAtMillis = System.currentTimeMillis()
                interstitial.fullScreenContentCallback = fullScreenCallback

                // pass loaded interstitial to APSAdMobCustomInterstitialEvent
                APSAdMobCustomInterstitialEvent.setAdMobInterstitial(interstitial)

                interstitialAd = interstitial

                (adsManager.getData() as? AdRevenueTracker)?.setInterstitialPaidListener(interstitial, adUnit, "interstitial")

                // prebidWrapper is set only by loadWithPrebid, so on the Nimbus and Amazon path
                // these calls do nothing.
                prebidWrapper?.trackInterstitialImpression()
                prebidWrapper?.destroy()
                prebidWrapper = null
                MWStatsManager.event(contextProvider.context,
                                     config.interstitialAdRequestSuccess)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                loading = false
                Logger2.d("[INTERSTITIAL] onAdFailedToLoad")
                // Leaves the cache empty, so the next showCachedAd call records a not-ready event
                // and tries the load again.
                resetCache()
                prebidWrapper?.destroy()
                prebidWrapper = null
                MWStatsManager.event(contextProvider.context,
                                     config.interstitialAdRequestFailedEvent)
            }
        }


        // The Prebid path runs only when shouldSkip and shouldRetry are both true; otherwise
        // Nimbus is used. The Amazon request is sent only with Nimbus, which joins its result.
        if (adsManager.shouldSkip() && adsManager.shouldRetry()) {
            loadWithPrebid(adUnit, loadCallback)
        } else {
            loadNimbusInterstitial(adUnit, loadCallback)
            loadAmazonInterstitial(adUnit, loadCallback)
        }
    }

    private fun loadWithPrebid(adUnit: String, callback: InterstitialAdLoadCallback) {
        val builder = buildRequestBuilder()

        val context = contextProvider.context
        val position = context.getString(R.string.nimbus_interstitial_position)
        // A screen whose smallest width is under 600 dp counts as a phone: 411 dp gives true, 800
        // dp gives false.
        val isPhone = context.resources.configuration.smallestScreenWidthDp < 600

        // Any earlier wrapper is destroyed before the new one replaces it, so only one Prebid
        // request is tracked at a time.
        prebidWrapper?.destroy()

        val wrapper = PrebidWrapper()
        prebidWrapper = wrapper

        wrapper.requestInterstitial(builder.build(),
                                    position,
                                    adUnit,
                                    isPhone,
                                    context) { finalRequest ->
            try {
                // Runs once the wrapper hands back the final request. A throw here is reported as
                // a load failure, as in loadWithTargeting, so the loading flag is not left set.
                MWStatsManager.event(contextProvider.context, config.interstitialAdRequested)
                InterstitialAd.load(contextProvider.context, adUnit, finalRequest, callback)
            } catch (e: Throwable) {
                loading = false
                Logger2.tag("[INTERSTITIAL]").e(e)
                callback.onAdFailedToLoad(LoadAdError(0, "internal error", "", null, null))
            }
        }
    }

    private fun loadAmazonInterstitial(adUnit: String, callback: InterstitialAdLoadCallback) {

        Logger2.d("[INTERSTITIAL] setupAmazonInterstitial adunit:" + adUnit)

        // Requests an Amazon bid for the Google Ad Manager network, sized as an interstitial and
        // keyed by the slot UUID string resource.
        val adLoader = DTBAdNetworkInfo(DTBAdNetwork.GOOGLE_AD_MANAGER)
        val adRequest = DTBAdRequest(adLoader)
        val uuid = contextProvider.context.getString(R.string.ad_interstitial_slotuuid)
        adRequest.setSizes(DTBAdSize.DTBInterstitialAdSize(uuid))
        adRequest.loadAd(object : DTBAdCallback {

            override fun onFailure(adError: AdError) {
                Logger2.d(
                    "[INTERSTITIAL] Failed to get the interstitial ad from Amazon %s",
                    adError.message
                )

                // An empty map, unlike null, still counts as a result. A failed Amazon bid
                // therefore lets the Nimbus result through the join instead of stalling it.
                amazonTargeting = HashMap()

                loadWithTargeting(adUnit, callback)
            }

            override fun onSuccess(adResponse: DTBAdResponse) {
                Logger2.i(
                    "[INTERSTITIAL] Success to get the interstitial ad from Amazon %s",
                    adResponse.defaultDisplayAdsRequestCustomParams.toString()
                )

                // The bid's custom params become extra key/value targeting, merged into the Nimbus
                // builder in loadWithTargeting.
                amazonTargeting = adResponse.defaultDisplayAdsRequestCustomParams

                loadWithTargeting(adUnit, callback)

            }
        })
    }

    private fun loadNimbusInterstitial(adUnit: String, callback: InterstitialAdLoadCallback) {

        val adLoader = NimbusAdManager()
        val baseBuilder = buildRequestBuilder()

        val position = contextProvider.context.getString(R.string.nimbus_interstitial_position)

        Logger2.d("[INTERSTITIAL] setupNimbusInterstitial adunit:" + position)

        val request = NimbusRequest.forInterstitialAd(position)
        NimbusRequestFixer.applyRequestFixes(request)

        // Only the first impression is edited. Its video is removed, and its banner, if present,
        // is limited to four sizes: 320x480 and 768x1024, each in portrait and landscape.
        val imp = request.request.imp.get(0)
        imp.video = null
        imp.banner?.format =
            arrayOf(Format(320, 480), Format(480, 320), Format(768, 1024), Format(1024, 768))

        // Two linear bands: steps of 5 from 5 to 3500, then steps of 100 from 3500 to 6000.
        // applyDynamicPrice uses them to turn the Nimbus bid into price targeting.
        val granularity: Mapping = LinearPriceMapping(
            LinearPriceGranularity(min = 5, max = 3500, step = 5),
            LinearPriceGranularity(min = 3500, max = 6000, step = 100)
        )

        adLoader.makeRequest(contextProvider.context, request, object : RequestManager.Listener {
            override fun onAdResponse(response: NimbusResponse) {

                requestBuilder = baseBuilder.applyDynamicPrice(response, granularity)
                // The pair prebid=nimbus marks requests that carry a Nimbus price.
                requestBuilder?.addCustomTargeting("prebid", "nimbus")

                Logger2.i("[INTERSTITIAL] numbus bulder created %s", requestBuilder.toString())

                loadWithTargeting(adUnit, callback)
            }

            override fun onError(error: NimbusError) {
                // On error the base builder, which has no price, is used. The join still
                // completes, and the ad is requested with only the Amazon and shared targeting.
                requestBuilder = baseBuilder
                loadWithTargeting(adUnit, callback)
            }
        })
    }
}
