/*
 * Loads and shows app-open ads when the whole process comes to the foreground. Process lifecycle
 * events are reported to the use case, and activity lifecycle events keep the activity an ad can
 * be shown on. Loading first requests a Nimbus bid, applies its price to the Ad Manager request
 * builder, and only then loads the ad. A loaded ad is kept until it is shown or found expired, and
 * each dismissal starts the next fetch.
 */
package com.jalbenor.dictionary.activity.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.valtator.NimbusAdManager
import com.valtator.lineitem.LinearPriceGranularity
import com.valtator.lineitem.LinearPriceMapping
import com.valtator.request.NimbusRequest
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback
import com.jalbenor.R
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.domain.usecases.AppOpenAdUseCase
import timber.log.Timber
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar

class AppOpenManagerImpl(

    myApplication: JalbeNorDictionary,
    usecase: AppOpenAdUseCase,
) : AppOpenManager, DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    private val adUnitId: String

    private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAdLoadCallback? = null
    private val application: JalbeNorDictionary = myApplication
    private val adUseCase: AppOpenAdUseCase = usecase

    /**
     * Time in milliseconds when the held ad finished loading; showAd passes it to the use case to
     * decide expiry.
     */
    private var loadTime: Long = 0

    /**
     * Set on start and resume and cleared on destroy; showAd uses it as the host for the ad.
     */
    private var currentActivity: Activity? = null

    private val context: Context = myApplication

    init {
        adUnitId = myApplication.getString(R.string.app_open_ad_unit_id)

        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }
    override fun onActivityStopped(activity: Activity) {
        // no-op
    }
    override fun onActivityPaused(activity: Activity) {
        // no-op
    }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // no-op
    }
    override fun onActivityDestroyed(activity: Activity) {
        currentActivity = null
    }

    override fun onPause(owner: LifecycleOwner) {
        adUseCase.onBackground()
        Log.d("AppOpen","onPause")
    }


    /**
     * Runs when the app as a whole returns to the foreground; the use case is told first, then an
     * ad is tried unless the application suppresses ads.
     */
    override fun onStart(owner: LifecycleOwner) {
        adUseCase.onForeground()
        if (!application.isAdSuppressed()) {
            showAd()
        }
        Log.d("AppOpen","onStart")
    }

    fun fetchAd() {
        // Have unused ad, no need to fetch another.
        if (hasLoadedAd()) {
            return
        }

        Timber.tag("AppOpen").d("fetchAd")

        // The callback is replaced on each fetch, and the coroutine below passes whichever
        // callback is current once the request is ready.
        loadCallback = object : AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                Timber.tag("AppOpen").d("ad loaded")

                appOpenAd = ad
                loadTime = Calendar.getInstance().timeInMillis
            }

            override fun onAdFailedToLoad(erro: LoadAdError) {
                Timber.tag("AppOpen").d("ad failed to load")

            }
        }


        // The request is built in a coroutine because it suspends until the bid response arrives;
        // the load then starts on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val adRequest = getAdRequest()
            loadCallback?.let {
                AppOpenAd.load(
                    application, adUnitId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, it
                )
            }
        }

    }

    /**
     * The returned request carries the bid price applied by the callback, plus a content URL set
     * both on the request and as an adapter extra under the key "url".
     */
    private suspend fun getAdRequest(): AdManagerAdRequest {
        val publisherAdRequestBuilder = createAdRequestBuilder()
        val position = application.getString(R.string.nimbus_app_open_ad_position)
        val adBuilder = requestNimbusBid(publisherAdRequestBuilder, position).await()

        val contentUrl = "https://www.dictionary.example/"
        val extras = Bundle()
        extras.putString("url", contentUrl)
        Timber.d("[publisherAdRequestBuilder] setContentUrl %s", contentUrl)
        adBuilder.setContentUrl(contentUrl)
        adBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        return adBuilder.build()
    }


    fun createAdRequestBuilder() = AdManagerAdRequest.Builder()

    fun hasLoadedAd() = appOpenAd != null


    /**
     * Only starts the bid request and returns at once; NimbusResponseCallback completes the
     * deferred after pricing the given builder with this mapping.
     */
    fun requestNimbusBid(
        publisherAdRequestBuilder: AdManagerAdRequest.Builder,
        position: String
    ): Deferred<AdManagerAdRequest.Builder> {
        val deferred: CompletableDeferred<AdManagerAdRequest.Builder> = CompletableDeferred()
        val nimbusAdManager = NimbusAdManager()
        val refreshTierNimbus = NimbusRequest.forInterstitialAd(position)
        NimbusRequestFixer.applyRequestFixes(refreshTierNimbus)
        val bidFloor = LinearPriceGranularity(5, 3500, 5)
        val priceGranularity = LinearPriceGranularity(3500, 6000, 100)
        val nimbusBidConfig = LinearPriceMapping(bidFloor, priceGranularity)
        nimbusAdManager.makeRequest(application, refreshTierNimbus, NimbusResponseCallback(deferred, publisherAdRequestBuilder, nimbusBidConfig))
        return deferred
    }

    fun showAd() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (hasLoadedAd() && adUseCase.isExpired(loadTime)) {
            Timber.tag("AppOpen").d("ad expired")
            appOpenAd = null
        }
        // isAdShowing lives in the companion object, so all instances share it and it blocks a
        // second ad while one is on screen.
        if (!isAdShowing && hasLoadedAd() && adUseCase.shouldShowAd()) {
            Log.d("AppOpen","Will show ad.")
            val fullScreenContentCallback: FullScreenContentCallback =
                object : FullScreenContentCallback() {
                    // Dismissal clears the ad and the showing flag before fetching, since fetchAd
                    // returns early while an ad is held.
                    override fun onAdDismissedFullScreenContent() {
                        // Set the reference to null so hasLoadedAd() returns false.
                        appOpenAd = null
                        isAdShowing = false
                        fetchAd()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {}
                    override fun onAdShowedFullScreenContent() {
                        isAdShowing = true
                        adUseCase.onAdShwon()
                    }
                }
            Timber.tag("AppOpen").d("ad shown")

            // The callback is attached before show so the shown and dismissed events are caught;
            // with no current activity the ad stays loaded for a later try.
            appOpenAd?.fullScreenContentCallback = fullScreenContentCallback
            currentActivity?.let { appOpenAd?.show(it) }

        } else {
            // Reached when an ad is showing, none is held, or the use case declines; fetchAd does
            // nothing while an ad is still held.
            Timber.tag("AppOpen").d("Can not show ad. Ad available: ${hasLoadedAd()}")
            fetchAd()
        }
    }

    companion object {
        /**
         * Keep track of the application's current ad showing status.
         */
        private var isAdShowing = false
    }
}
