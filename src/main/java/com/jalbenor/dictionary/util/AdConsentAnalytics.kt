package com.jalbenor.dictionary.util

import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.domain.usecases.CMPHelper
import com.jalbenor.dictionary.domain.usecases.RemoteConfig
import timber.log.Timber

/**
 * Publishes the Firebase user properties `consent_status`, `sees_ads` and `ad_prebid`.
 */
class AdConsentAnalytics(
    private val application: JalbeNorDictionary,
    private val firebaseAnalytics: FirebaseAnalytics,
    private val remoteConfig: RemoteConfig,
    private val consentInformationProvider: () -> ConsentInformation,
    /**
     * When false, [consentStatus] returns "obtained" without consulting the consent SDK
     * and [publishAdStatus] reports `sees_ads` as "false".
     */
    private val consentEnabled: Boolean,
    private val personalizedAdsProvider: () -> Boolean
) {
    /**
     * Consent is always enabled here. The UMP SDK and CMPHelper are queried again on every call
     * through the providers, so no value is cached.
     */
    constructor(
        application: JalbeNorDictionary,
        firebaseAnalytics: FirebaseAnalytics,
        remoteConfig: RemoteConfig
    ) : this(
        application,
        firebaseAnalytics,
        remoteConfig,
        { fetchConsentInformation(application) },
        DEFAULT_CONSENT_ENABLED,
        { canRequestPersonalizedAds(application) }
    )

    companion object {
        private const val DEFAULT_CONSENT_ENABLED = true

        private fun fetchConsentInformation(application: JalbeNorDictionary): ConsentInformation =
            UserMessagingPlatform.getConsentInformation(application)

        private fun canRequestPersonalizedAds(application: JalbeNorDictionary): Boolean =
            CMPHelper.canRequestPersonalizedAds(application)
    }

    /**
     * Maps the UMP consent state to a `consent_status` value:
     *   - `NOT_REQUIRED` → "not_required"
     *   - `REQUIRED`     → "required"
     *   - `OBTAINED`     → "denied" when ads can't be requested, otherwise
     *                      "personalized" or "non_personalized"
     *   - anything else  → "unknown"
     */
    fun consentStatus(): String {
        // "obtained" is not one of the values the UMP mapping below produces.
        if (!consentEnabled) return "obtained"
        // Fetched once so that consentStatus and canRequestAds come from the same instance.
        val sdk = consentInformationProvider()
        val status = sdk.consentStatus
        return when (status) {
            ConsentInformation.ConsentStatus.NOT_REQUIRED -> "not_required"
            ConsentInformation.ConsentStatus.REQUIRED -> "required"
            ConsentInformation.ConsentStatus.OBTAINED -> when {
                // canRequestAds is checked first, so consent that blocks ads reports "denied"
                // whatever personalizedAdsProvider returns.
                !sdk.canRequestAds() -> "denied"
                personalizedAdsProvider() -> "personalized"
                else -> "non_personalized"
            }
            else -> "unknown"
        }
    }

    /**
     * Publishes [consentStatus] as `consent_status`. An "unknown" status is not published,
     * so the value from a prior session is kept.
     */
    fun publishConsentStatus() {
        val status = consentStatus()
        // Matches the literal returned by consentStatus. Renaming that value there silently
        // disables this skip.
        if (status == "unknown") {
            Timber.tag("AdAnalytics").i(
                "publish consent_status=unknown — skipped (preserve prior session)"
            )
            return
        }
        Timber.tag("AdAnalytics").d(
            "publish consent_status=%s",
            status
        )
        firebaseAnalytics.setUserProperty("consent_status", status)
    }

    /**
     * Publishes `sees_ads` (consent enabled, no active subscription and ads can be requested)
     * and `ad_prebid` (the configured Prebid network).
     */
    fun publishAdStatus() {
        // Short-circuits: with consent disabled or an active subscription, the consent SDK is
        // never queried.
        val seesAds = consentEnabled &&
            !application.hasActiveSubscription() &&
            consentInformationProvider().canRequestAds()
        // Always written, so a stale "true" from an earlier call is overwritten.
        firebaseAnalytics.setUserProperty("sees_ads", if (seesAds) "true" else "false")
        // An empty network clears the property.
        val prebidNetwork = remoteConfig.prebidNetwork
        firebaseAnalytics.setUserProperty("ad_prebid", prebidNetwork.ifEmpty { null })
        Timber.tag("AdAnalytics").d(
            "refresh sees_ads=%s ad_prebid=%s",
            seesAds,
            prebidNetwork
        )
    }
}
