/*
 * Routes each ad request through Prebid header bidding before Google Ad Manager serves it. Each
 * banner or interstitial request gets a Prebid `fetchDemand` call, and the request is then
 * returned through its `complete` callback. If Prebid init failed, if the fetch throws, or if init
 * is still unresolved when the timeout fires, the request goes back unchanged. The init state, the
 * single parking slot and the timeout hooks live in the companion and are shared by every
 * instance. `setup` has to run first, because only its asynchronous init callback moves the state
 * out of PENDING. Each instance keeps just the last ad unit it configured, which `destroy`
 * releases.
 */
package com.jalbenor.dictionary.activity.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.jalbenor.R
import java.util.TimeZone
import org.prebid.mobile.AdUnit
import org.prebid.mobile.BannerAdUnit
import org.prebid.mobile.BannerParameters
import org.prebid.mobile.InterstitialAdUnit
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.ResultCode
import org.prebid.mobile.Signals
import org.prebid.mobile.TargetingParams
import org.prebid.mobile.addendum.AdViewUtils
import org.prebid.mobile.addendum.PbFindSizeError
import org.prebid.mobile.api.data.InitializationStatus
import org.prebid.mobile.rendering.models.AdPosition
import org.prebid.mobile.rendering.sdk.PrebidContextHolder
import timber.log.Timber

/**
 * The only per-instance state is `adUnit`; init tracking and request parking are process-wide in
 * the companion.
 */
class PrebidWrapper {

    /**
     * Set by `fetchBannerDemand` or `fetchInterstitialDemand` just before `fetchDemand` runs, and
     * overwritten by the next request made through the same wrapper.
     */
    private var adUnit: AdUnit? = null

    /**
     * Releases the current ad unit and clears the reference. A second call then finds null and
     * does nothing, and `trackInterstitialImpression` becomes a no-op.
     */
    fun destroy() {
        Timber.tag(LOG_TAG).d("Destroying PrebidWrapper instance.")
        adUnit?.destroy()
        adUnit = null
    }

    fun requestBanner(
        request: AdManagerAdRequest,
        position: String,
        size: PrebidBannerSize,
        gamAdUnitId: String,
        isBelowTheFold: Boolean,
        runningOnPhone: Boolean,
        context: Context,
        complete: (AdManagerAdRequest) -> Unit,
    ) {
        // The config id depends only on phone versus tablet, through string resources, so both
        // banner sizes on a phone share one id.
        val configId = getBannerConfigId(size, runningOnPhone, context)
        Timber.tag(LOG_TAG).d(
            "Performing banner request. configId=[%s], position=[%s], gpid=[%s]",
            configId,
            position,
            gamAdUnitId
        )
        // The fetch is wrapped in a lambda so the same work can run now or later from
        // `resolveInit`, on whichever thread resolves init.
        val loadAction = {
            fetchBannerDemand(
                configId,
                size,
                gamAdUnitId,
                isBelowTheFold,
                this,
                request,
                complete,
                position
            )
        }
        // Degraded path: `complete` gets the caller's request with no Prebid targeting added.
        val passThrough = { passThroughBanner(complete, request) }
        // `initState` is read here without the lock. If init resolves right after this read,
        // `awaitInit` re-checks the state under the lock and runs the right branch at once instead
        // of parking.
        when (initState) {
            InitState.READY -> loadAction()
            InitState.FAILED -> {
                Timber.tag(LOG_TAG).w("Prebid SDK init failed — passing GAM request through")
                passThrough()
            }

            InitState.PENDING -> {
                // Park the request until init resolves or times out
                Timber.tag(LOG_TAG).d("Prebid SDK init still pending — parking banner request")
                // Only one request can be parked. A newer parked request, from any wrapper, pushes
                // this one to its pass-through.
                awaitInit(loadAction, passThrough)
            }
        }
    }

    /**
     * Activates the impression tracker of the current interstitial ad unit, if there is one.
     */
    fun trackInterstitialImpression() {
        (adUnit as? InterstitialAdUnit)?.activateInterstitialPrebidImpressionTracker()
        Timber.tag(LOG_TAG).d("Interstitial impression tracker activated.")
    }

    /**
     * Fetch an interstitial demand and return it via [complete] for GAM proxying.
     *
     * The flow mirrors [requestBanner]: if Prebid init is still pending we park the call via
     * [awaitInit]; if it has already failed we pass the request straight through. Otherwise we
     * configure an [InterstitialAdUnit], run `fetchDemand`, and apply the Prebid targeting in the
     * completion listener before forwarding the request onto GAM.
     */
    fun requestInterstitial(
        request: AdManagerAdRequest,
        position: String,
        gamAdUnitId: String,
        runningOnPhone: Boolean,
        context: Context,
        complete: (AdManagerAdRequest) -> Unit,
    ) {
        // Interstitials use their own phone and tablet config ids, distinct from the banner ones.
        val configId = context.getString(
            if (runningOnPhone) {
                R.string.prebid_phone_interstitial_config_id
            } else {
                R.string.prebid_tablet_interstitial_config_id
            }
        )
        Timber.tag(LOG_TAG).d(
            "Performing interstitial request. configId=[%s], position=[%s], gpid=[%s]",
            configId,
            position,
            gamAdUnitId,
        )
        val loadAction = {
            fetchInterstitialDemand(
                configId,
                gamAdUnitId,
                this,
                request,
                complete,
                position
            )
        }
        val passThrough = { passThroughInterstitial(complete, request) }
        // Same three-way dispatch as `requestBanner`, so the same parking and timeout rules apply.
        when (initState) {
            InitState.READY -> loadAction()
            InitState.FAILED -> {
                Timber.tag(LOG_TAG).w("Prebid SDK init failed — passing GAM request through")
                passThrough()
            }

            InitState.PENDING -> {
                Timber.tag(LOG_TAG).d("Prebid SDK init still pending — parking interstitial request")
                awaitInit(loadAction, passThrough)
            }
        }
    }

    /**
     * Starts as PENDING and is changed only by `resolveInit`, once, to READY or FAILED. It never
     * goes back to PENDING.
     */
    enum class InitState { PENDING, READY, FAILED }

    /**
     * Width and height go straight into the `BannerAdUnit`. For example, BANNER_320_50 builds a
     * 320×50 unit.
     */
    enum class PrebidBannerSize(val width: Int, val height: Int) {
        BANNER_320_50(320, 50),
        LEADERBOARD_728_90(728, 90),
    }

    // A parked Prebid request: the work to run once the SDK is ready, the GAM-only degradation
    // if it is not, and the timeout token that fires the degradation if init never resolves.
    internal data class PendingRequest(
        val action: () -> Unit,
        val fallback: () -> Unit,
        val timeoutToken: Runnable,
    )

    private fun getBannerConfigId(
        prebidBannerSize: PrebidBannerSize,
        runningOnPhone: Boolean,
        context: Context
    ): String {
        val configId = context.getString(
            if (runningOnPhone) {
                R.string.prebid_phone_banner_config_id
            } else {
                R.string.prebid_tablet_banner_config_id
            }
        )
        return configId
    }

    /**
     * All state here is static. Every wrapper instance shares one init state, one parking slot and
     * one set of timeout hooks.
     */
    companion object {
        private const val LOG_TAG = "PrebidWrapper"

        /**
         * Volatile, so the unlocked fast-path reads in the request methods see a transition that
         * `resolveInit` made under the lock on another thread.
         */
        @Volatile
        @VisibleForTesting
        internal var initState: InitState = InitState.PENDING

        /**
         * If this is never called, init never resolves. Every request then parks and falls through
         * to GAM-only after INIT_TIMEOUT_MS.
         */
        fun setup(
            context: Context,
            accountId: String,
            isTestMode: Boolean,
        ) {
            // A repeated call returns before touching the SDK, so init and the targeting params
            // are configured only by the first call.
            if (setupDone) {
                Timber.tag(LOG_TAG).e("setup called more than once — ignoring")
                return
            }
            Timber.tag(LOG_TAG).d("Initializing Prebid SDK...")
            val endpoint = resolveEndpoint(isTestMode)
            PrebidMobile.setPrebidServerAccountId(accountId)
            // The application context is passed so the SDK doesn't hold a reference to the
            // caller's Activity. The status callback is the only path that resolves init.
            PrebidMobile.initializeSdk(
                context.applicationContext,
                endpoint
            ) { status -> onInitStatus(status) }
            // Static app-level metadata that Prebid attaches to outgoing bid requests.
            TargetingParams.setStoreUrl("https://play.google.com/store/apps/details?id=com.example.dictionary")
            TargetingParams.setDomain("dictionary.example")
            TargetingParams.setPublisherName("Example Dictionary")
            TargetingParams.setBundleName("com.example.dictionary")
            TargetingParams.addExtData("category", "reference")
            TargetingParams.addExtData("category", "dictionary")
            TargetingParams.setSendSharedId(true)
            TargetingParams.setOmidPartnerName("Google")
            // The OMID partner version reported to Prebid is the version string of the Mobile Ads
            // SDK linked into the app.
            TargetingParams.setOmidPartnerVersion(MobileAds.getVersion().toString())
            // Test mode turns on debug-level SDK logs; otherwise only errors are logged.
            PrebidMobile.setLogLevel(if (isTestMode) PrebidMobile.LogLevel.DEBUG else PrebidMobile.LogLevel.ERROR)
            // Set only after the init call returns. The init callback may already have resolved
            // the state by this point.
            setupDone = true
            Timber.tag(LOG_TAG).d(
                "Prebid SDK initialized. Endpoint: [%s], Account: [%s], Test mode: [%s]",
                endpoint,
                accountId,
                if (isTestMode) "Y" else "N"
            )
        }

        /**
         * Entry point of the SDK's init callback; `toInitState` maps the status and `resolveInit`
         * applies it. For example, SERVER_STATUS_WARNING still counts as READY.
         */
        private fun onInitStatus(status: InitializationStatus) {
            Timber.tag(LOG_TAG).d("SDK init status: %s", status)
            resolveInit(status.toInitState())
        }

        // Picks the US auction endpoint for timezones starting with one of [US_TIMEZONE_PREFIXES],
        // else the EU one.
        fun resolveEndpoint(isTestMode: Boolean): String {
            // Matching is a plain prefix test on the zone id. "America/Chicago" and "US/Pacific"
            // pick the US endpoint, while "Europe/Berlin" or an empty id picks the EU one.
            val id = TimeZone.getDefault().id ?: ""
            return if (US_TIMEZONE_PREFIXES.any { id.startsWith(it) }) {
                "https://pbs-us.prebid.example/openrtb2/auction"
            } else {
                "https://pbs-eu.prebid.example/openrtb2/auction"
            }
        }

        /**
         * Lazy, so the main Looper is first touched only when a timeout is actually posted or
         * removed.
         */
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
        /**
         * Guards `initState` transitions and every read-modify-write of `pendingRequest`, so
         * resolve, timeout and park can't interleave halfway.
         */
        private val lock = Any()
        /**
         * How long a parked request waits for init before its fallback runs: 5000 ms, i.e. 5
         * seconds.
         */
        private const val INIT_TIMEOUT_MS = 5000L

        // Post and remove the init timeout on the main-thread [Handler]; mutable so they can be swapped.
        @VisibleForTesting
        internal var delayedPoster: (Runnable, Long) -> Unit = { token, delay ->
            mainHandler.postDelayed(
                token,
                delay
            )
        }

        @VisibleForTesting
        internal var removeCallbackFn: (Runnable) -> Unit = { token ->
            mainHandler.removeCallbacks(
                token
            )
        }

        // Defaults for [delayedPoster] and [removeCallbackFn].
        @VisibleForTesting
        internal val defaultDelayedPoster: (Runnable, Long) -> Unit = { token, delay ->
            mainHandler.postDelayed(
                token,
                delay
            )
        }

        /**
         * Kept so the swappable hooks above can be restored after being replaced.
         */
        @VisibleForTesting
        internal val defaultRemoveCallbackFn: (Runnable) -> Unit = { token ->
            mainHandler.removeCallbacks(
                token
            )
        }

        // Single-slot parking area for a Prebid request that arrives while init is still PENDING.
        // Only changed under [lock].
        @VisibleForTesting
        internal var pendingRequest: PendingRequest? = null

        /**
         * Checked without the lock, so two setup calls racing at the same moment could both pass
         * the check.
         */
        @Volatile
        private var setupDone = false

        /**
         * Matched against the start of the zone id, so legacy ids such as "Canada/Eastern" or
         * "Brazil/East" also count as US.
         */
        private val US_TIMEZONE_PREFIXES = listOf("America", "Canada", "Brazil", "Mexico", "US")

        /**
         * A null status falls into the else branch and counts as FAILED, like any other status
         * except the two listed.
         */
        fun InitializationStatus?.toInitState(): InitState = when (this) {
            InitializationStatus.SUCCEEDED,
            InitializationStatus.SERVER_STATUS_WARNING -> InitState.READY

            else -> InitState.FAILED
        }

        // Single transition point from PENDING. Resolve [initState] to [newState] only if it is still
        // PENDING, clear the pending slot, remove the timeout token via [removeCallbackFn],
        // and run the parked [PendingRequest.action] (READY) or [PendingRequest.fallback] (FAILED).
        // A no-op unless called from PENDING.
        @VisibleForTesting
        internal fun resolveInit(newState: InitState) {
            // The `return` inside the lock exits `resolveInit` entirely. A second resolve, or a
            // resolve after another thread's, therefore does nothing, and a parked request runs at
            // most once.
            val pending = synchronized(lock) {
                if (initState != InitState.PENDING) return
                initState = newState
                val current = pendingRequest
                pendingRequest = null
                current
            }
            // The callbacks run after the lock is released. Other threads parking or timing out
            // are then not held up while a Prebid fetch is being set up.
            if (pending != null) {
                // Cancels the parked request's timeout. Even if it has already fired,
                // `onInitTimeout` finds the slot empty and does nothing, so the fallback can't run
                // as well as the action.
                removeCallbackFn(pending.timeoutToken)
                when (newState) {
                    InitState.READY -> pending.action()
                    else -> pending.fallback()
                }
            }
        }

        // Init timeout callback, posted via [delayedPoster]. Takes the parked entry and runs its
        // fallback, unless that entry was already resolved or superseded by a newer request.
        @VisibleForTesting
        internal fun onInitTimeout(timeoutToken: Runnable) {
            // Compares identity (`!==`), because every `awaitInit` call makes a fresh Runnable.
            // For example, if request A is superseded by B, A's token no longer matches the slot,
            // so A's stale timeout leaves B parked.
            val timedOut = synchronized(lock) {
                val currentEntry = pendingRequest
                if (currentEntry == null || currentEntry.timeoutToken !== timeoutToken) {
                    null
                } else {
                    currentEntry.also { pendingRequest = null }
                }
            }
            // Only the timeout that still owns the slot reaches this point; it has already emptied
            // the slot under the lock.
            timedOut?.let {
                Timber.tag(LOG_TAG).w(
                    "Prebid SDK init did not complete within %d ms — falling through to GAM-only",
                    INIT_TIMEOUT_MS
                )
                it.fallback()
            }
        }

        // Park [action] to run once Prebid init resolves; [fallback] runs instead if init fails
        // or does not complete within [INIT_TIMEOUT_MS]. If init has already resolved, run [action]
        // (READY) or [fallback] (FAILED) right away. The pending slot holds one request: a newer
        // one releases the older one to its fallback.
        @VisibleForTesting
        internal fun awaitInit(
            action: () -> Unit,
            fallback: () -> Unit,
        ) {
            // `lateinit` lets the Runnable pass itself as its own token, which is what
            // `onInitTimeout` compares against the slot.
            lateinit var timeoutRunnable: Runnable
            timeoutRunnable = Runnable { onInitTimeout(timeoutRunnable) }
            val pending = PendingRequest(action, fallback, timeoutRunnable)
            val superseded: PendingRequest?
            val state: InitState?
            synchronized(lock) {
                // Init resolved after the caller's unlocked check, so nothing is parked; the right
                // callback runs right away below.
                if (initState != InitState.PENDING) {
                    state = initState
                    superseded = null
                } else {
                    // The new request takes the slot and the previous occupant is returned for
                    // release, so at most one request is ever parked.
                    superseded = pendingRequest
                    pendingRequest = pending
                    state = null
                }
            }
            // The displaced request's timeout is cancelled and its fallback run, so its caller
            // still gets `complete`, just without Prebid.
            if (superseded != null) {
                removeCallbackFn(superseded.timeoutToken)
                Timber.tag(LOG_TAG).d("Pending slot superseded — releasing prior request to GAM-only")
                superseded.fallback()
            }
            when (state) {
                // The timeout is posted after the lock is released. If `resolveInit` runs first
                // and removes a token that isn't posted yet, the late timeout later finds the slot
                // empty and does nothing.
                null -> delayedPoster(timeoutRunnable, INIT_TIMEOUT_MS)
                InitState.READY -> action()
                else -> fallback()
            }
        }

        /**
         * Runs [fetchBannerDemand] with these arguments; [PrebidLoadAction] holds them until then.
         */
        @JvmStatic
        fun loadBanner(
            configId: String,
            bannerSize: PrebidBannerSize,
            gpid: String,
            isBelowTheFold: Boolean,
            wrapper: PrebidWrapper,
            gamRequest: AdManagerAdRequest,
            complete: (AdManagerAdRequest) -> Unit,
            adUnitPathPosition: String,
        ) = fetchBannerDemand(configId, bannerSize, gpid, isBelowTheFold, wrapper, gamRequest, complete, adUnitPathPosition)

        /**
         * Fetch the banner demand for a GAM request and return it via [complete] for GAM proxying.
         */
        private fun fetchBannerDemand(
            configId: String,
            bannerSize: PrebidBannerSize,
            gpid: String,
            isBelowTheFold: Boolean,
            wrapper: PrebidWrapper,
            gamRequest: AdManagerAdRequest,
            complete: (AdManagerAdRequest) -> Unit,
            adUnitPathPosition: String,
        ) {
            // Fall through to the un-enriched gamRequest via complete() so GAM still serves the ad.
            try {
                // Builds a fresh Prebid banner unit sized from the enum on every request.
                val madAdUnit = BannerAdUnit(configId, bannerSize.width, bannerSize.height)
                madAdUnit.setGpid(gpid)
                // Tells bidders where the slot sits: BELOW_THE_FOLD when the caller says so,
                // FOOTER otherwise.
                madAdUnit.setAdPosition(
                    if (isBelowTheFold) {
                        AdPosition.BELOW_THE_FOLD
                    } else {
                        AdPosition.FOOTER
                    }
                )
                // Declares OMID 1 support, so bidders can return creatives measurable through Open
                // Measurement.
                val prebidSignals = BannerParameters().apply {
                    setApi(listOf(Signals.Api.OMID_1))
                }
                madAdUnit.setBannerParameters(prebidSignals)
                // Stored before `fetchDemand` so `destroy` can release the unit even while the
                // fetch is still in flight.
                wrapper.adUnit = madAdUnit
                Timber.tag(LOG_TAG).d("ay_debug_prebid_context: ${PrebidContextHolder.getContext()}")
                // The callback runs for every result code, including no-bid and errors, and all of
                // them lead to `complete`. The result code is only logged.
                madAdUnit.fetchDemand(gamRequest) { resultCode ->
                    onBannerDemandFetched(
                        configId,
                        adUnitPathPosition,
                        gpid,
                        gamRequest,
                        wrapper,
                        complete,
                        resultCode
                    )
                }
            } catch (t: Throwable) {
                // Any throwable raised while building or starting the fetch sends the caller's
                // request on unchanged.
                Timber.tag(LOG_TAG).e(t, "Banner fetchDemand threw — passing GAM request through anyway")
                complete(gamRequest)
            }
        }

        private fun fetchInterstitialDemand(
            configId: String,
            gpid: String,
            wrapper: PrebidWrapper,
            gamRequest: AdManagerAdRequest,
            complete: (AdManagerAdRequest) -> Unit,
            adUnitPathPosition: String,
        ) {
            try {
                // Interstitials carry no size or position; only the config id, gpid and OMID
                // signal are set.
                val madInterstitial = InterstitialAdUnit(configId)
                madInterstitial.setGpid(gpid)
                val prebidSignals = BannerParameters().apply {
                    setApi(listOf(Signals.Api.OMID_1))
                }
                madInterstitial.setBannerParameters(prebidSignals)
                // Keeping the unit here lets `trackInterstitialImpression` find it later through
                // the `InterstitialAdUnit` cast.
                wrapper.adUnit = madInterstitial

                madInterstitial.fetchDemand(gamRequest) { resultCode ->
                    onInterstitialDemandFetched(
                        configId,
                        adUnitPathPosition,
                        gpid,
                        gamRequest,
                        wrapper,
                        complete,
                        resultCode
                    )
                }
            } catch (t: Throwable) {
                // Same guard as the banner path: a throw means pass-through.
                Timber.tag(LOG_TAG).e(t, "Interstitial fetchDemand threw — passing GAM request through anyway")
                complete(gamRequest)
            }
        }

        private fun onInterstitialDemandFetched(
            configId: String,
            adUnitPathPosition: String,
            gpid: String,
            gamAdManagerAdRequest: AdManagerAdRequest,
            wrapper: PrebidWrapper,
            complete: (AdManagerAdRequest) -> Unit,
            resultCode: ResultCode,
        ) {
            Timber.tag(LOG_TAG).d(
                "Interstitial demand fetch completed. configId=[%s], position=[%s], gpid=[%s]. Result: [%s]",
                configId,
                adUnitPathPosition,
                gpid,
                resultCode
            )
            Timber.tag(LOG_TAG).d(
                "Interstitial configId=[%s], position=[%s], gpid=[%s]. Custom targetting: [%s]",
                configId,
                adUnitPathPosition,
                gpid,
                gamAdManagerAdRequest.customTargeting
            )
            // Applied whatever the result code was, so every request that reached the demand
            // callback carries the marker key.
            wrapper.addPrebidTargeting(gamAdManagerAdRequest)
            complete(gamAdManagerAdRequest)
        }

        @VisibleForTesting
        internal fun onBannerDemandFetched(
            configId: String,
            adUnitPathPosition: String,
            gpid: String,
            gamAdManagerAdRequest: AdManagerAdRequest,
            wrapper: PrebidWrapper,
            complete: (AdManagerAdRequest) -> Unit,
            resultCode: ResultCode,
        ) {
            Timber.tag(LOG_TAG).d(
                "Banner demand fetch completed. configId=[%s], position=[%s], gpid=[%s]. Result: [%s]",
                configId,
                adUnitPathPosition,
                gpid,
                resultCode
            )
            Timber.tag(LOG_TAG).d(
                "configId=[%s], position=[%s], gpid=[%s]. Custom targetting: [%s]",
                configId,
                adUnitPathPosition,
                gpid,
                gamAdManagerAdRequest.customTargeting
            )
            // Same marker as the interstitial path. The second log line shows the targeting after
            // the marker was added.
            wrapper.addPrebidTargeting(gamAdManagerAdRequest)
            Timber.tag(LOG_TAG).d("ay_debug_custom_targeting: ${gamAdManagerAdRequest.customTargeting}")
            complete(gamAdManagerAdRequest)
        }

        /**
         * Identical to `passThroughBanner`. Both just forward the caller's request untouched.
         */
        private fun passThroughInterstitial(complete: (AdManagerAdRequest) -> Unit, req: AdManagerAdRequest) {
            complete(req)
        }

        private fun passThroughBanner(complete: (AdManagerAdRequest) -> Unit, req: AdManagerAdRequest) {
            complete(req)
        }

        /**
         * Checks if banner needs and resize it if needed. If banner has to be fixed width
         * and extendable height, then it has to be resized to the aspect ratio of that
         * ad size. If banner has fixed width and height, then it doesn't have to be resized.
         */
        @JvmStatic
        fun resizeBannerIfNeeded(view: AdManagerAdView, completion: () -> Unit) {
            // Delegates the check to Prebid's `AdViewUtils`. `ResizeListener` then either applies
            // the size that was found or only calls `completion`.
            Timber.tag(LOG_TAG)
                .d("[%s] resizeBannerIfNeeded: Will check if banner needs resize", view.adUnitId)
            AdViewUtils.findPrebidCreativeSize(view, ResizeListener(view, completion))
        }
    }

    /**
     * `customTargeting` is a Bundle, so `putString` overwrites any existing "prebid" key rather
     * than adding a second one.
     */
    private fun addPrebidTargeting(request: AdManagerAdRequest) {
        request.customTargeting.putString("prebid", "ay")
    }

    /**
     * Whether a size is found or not, `completion` is called exactly once per callback, so the
     * caller is never left waiting.
     */
    private class ResizeListener(val adManagerAdView: AdManagerAdView, val completion: () -> Unit) : AdViewUtils.PbFindSizeListener {
        override fun success(width: Int, height: Int) {
            Timber.tag(LOG_TAG)
                .d(
                    "[%s] resizeBannerIfNeeded: Resized Prebid banner to: %dx%d",
                    adManagerAdView.adUnitId,
                    width,
                    height
                )
            // Replaces the view's ad sizes with the one creative size Prebid reported, e.g.
            // 300×250.
            adManagerAdView.setAdSizes(AdSize(width, height))
            completion()
        }

        override fun failure(error: PbFindSizeError) {
            // A failed lookup leaves the view's sizes as they were and isn't logged; the caller
            // just carries on.
            completion()
        }
    }

}
