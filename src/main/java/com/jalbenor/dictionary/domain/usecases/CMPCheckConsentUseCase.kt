/*
 * Applies the stored consent state: it loads ads only when the consent SDK says ads may be
 * requested, and turns Crashlytics and Analytics collection on or off to match. Each private check
 * fetches ConsentInformation again into the lateinit field before reading it, so the field is
 * never read before it is set. setupAdsAndAnalyticsGDPRCompliant is the only public entry point.
 * It runs the ads setup, then the analytics setup, then logs the result.
 */
package com.jalbenor.dictionary.domain.usecases

import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.activity.ads.AbstractAdLoader
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CMPCheckConsentUseCase constructor(
    private val application: JalbeNorDictionary,
    private val mwAdsManager: AbstractAdLoader
) {

    /**
     * Reassigned by every check, so it always holds the instance from the most recent call rather
     * than a cached snapshot.
     */
    private lateinit var consentInformation: ConsentInformation

    companion object {
        const val TAG = "[CMP]"
    }

    private fun canRequestAds(): Boolean {
        consentInformation = UserMessagingPlatform.getConsentInformation(application)
        return consentInformation.canRequestAds()
    }

    private fun isGDPRScope(): Boolean {
        consentInformation = UserMessagingPlatform.getConsentInformation(application)
        return consentInformation.consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED
    }


    private fun setupAds() {
        Timber.tag(TAG).d("CMPCheckConsentUseCase setupAds()")
        // When ads cannot be requested yet, nothing is loaded here; a later call after consent
        // changes must trigger the load.
        if (canRequestAds()) {
            mwAdsManager.load()
        }
    }

    private fun setupAnalyticsGDPRCompliant() {
        val canRequestAds = canRequestAds()
        Timber.tag(TAG).d("CMPCheckConsentUseCase setupAnalyticsGDPRCompliant() canRequestAds=$canRequestAds")

        // Both collectors follow the same canRequestAds flag, so denying ads consent also disables
        // crash and analytics collection.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(canRequestAds)
        FirebaseAnalytics.getInstance(application).setAnalyticsCollectionEnabled(canRequestAds);
    }

    fun setupAdsAndAnalyticsGDPRCompliant() {
        Timber.tag(TAG).d("CMPCheckConsentUseCase setupAdsAndAnalyticsGDPRCompliant()")
        setupAds()
        setupAnalyticsGDPRCompliant()
        if(canRequestAds()) {
            Timber.tag(TAG).d("CMPCheckConsentUseCase can request ads")
        } else {
            Timber.tag(TAG).d("CMPCheckConsentUseCase cannot request ads yet")
        }
    }




}
