package com.jalbenor.dictionary.activity.ads

import android.os.Handler
import android.os.Looper
import com.jalbenor.R
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.domain.usecases.AppOpenAdUseCase
import com.jalbenor.dictionary.domain.usecases.RemoteConfig
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The app's ad loader. load runs once consent allows ads: right after the application's start it
 * sets up Prebid when Remote Config picks it as the banner network, starts the app-open ad when
 * Remote Config enables it, and then marks ads ready, which lets the banner controllers start
 * loading. Later calls change nothing.
 */
class AdsManagerImpl(
    private val dictionary: JalbeNorDictionary,
    private val appOpenAdUseCase: AppOpenAdUseCase,
    private val remoteConfig: RemoteConfig,
) : AbstractAdLoader() {

    private val revenueTracker = AdRevenueTracker(dictionary)

    private var appOpenManager: AppOpenManager? = null

    private val started = AtomicBoolean(false)

    override fun load() {
        if (!started.compareAndSet(false, true)) {
            Timber.tag(TAG).d("Ads already loaded")
            return
        }
        // The application checks consent before it applies the Remote Config defaults, so the
        // choices that read Remote Config are made once its start has finished.
        Handler(Looper.getMainLooper()).post(::start)
    }

    private fun start() {
        if (isPrebidEnabled()) {
            PrebidWrapper.setup(dictionary, dictionary.getString(R.string.prebid_account_id), false)
        }
        if (appOpenAdUseCase.shouldInitiate()) {
            appOpenManager = AppOpenManagerImpl(dictionary, appOpenAdUseCase)
        }
        getFlag().set(true)
        Timber.tag(TAG).d("Ads loaded: prebid=%s, appOpen=%s", isPrebidEnabled(), appOpenManager != null)
    }

    /**
     * Key-values sent with every Ad Manager request: the Remote Config experiments the user is in.
     */
    override fun getTargeting(): Map<String, String> =
        if (remoteConfig.hasExperiment()) mapOf("exp" to remoteConfig.aBTestEntries) else emptyMap()

    /**
     * The revenue tracker for the ads this loader's controllers show.
     */
    override fun getData(): Any = revenueTracker

    /**
     * Prebid is the banner network.
     */
    override fun shouldSkip(): Boolean = remoteConfig.isPrebidNetworkAY

    /**
     * Prebid also serves the interstitials.
     */
    override fun shouldRetry(): Boolean = remoteConfig.isAYInterstitialsEnabled

    companion object {
        private const val TAG = "AdsManager"
    }
}
