/*
 * Decides whether personalized ads are allowed by reading the IAB TCF strings in default
 * SharedPreferences. It then pushes that decision to Firebase consent mode and to the
 * application's content manager. canRequestPersonalizedAds returns true at once when consent is
 * NOT_REQUIRED. Otherwise it combines vendor and purpose checks built from three
 * hasAttributeWithInput overloads, each testing 1-based positions for the character '1'.
 * updateConsentSignals relies on that result, so it reflects whatever TCF values were stored when
 * it runs.
 */
package com.jalbenor.dictionary.domain.usecases

import android.app.Activity
import android.content.Context
import androidx.preference.PreferenceManager
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import com.jalbenor.dictionary.JalbeNorDictionary
import timber.log.Timber

object CMPHelper {
    /**
     * Positions are 1-based, so index 755 reads input[754]. An index of zero or below, or one past
     * the end of the string, returns false, so an empty string fails every position.
     */
    private fun hasAttributeWithInput(
        input: String,
        index: Int
    ): Boolean {
        return try {
            val actualIndex = index - 1
            actualIndex >= 0 && actualIndex < input.length && input[actualIndex] == '1'
        } catch (ignored: Exception) {
            false
        }
    }

    /**
     * True only if every listed position holds '1'; an empty list yields true because all() holds
     * vacuously.
     */
    private fun hasAttributeWithInput(
        input: String,
        requiredIndexes: List<Int>
    ): Boolean {
        return requiredIndexes.all { index -> hasAttributeWithInput(input, index) }
    }

    /**
     * Each position may be satisfied by either string. For index 2 with input1 "1011" and input2
     * "01", input1[1] is '0' but input2[1] is '1', so that position passes.
     */
    private fun hasAttributeWithInput(
        input1: String,
        input2: String,
        requiredIndexes: List<Int>
    ): Boolean {
        return requiredIndexes.all { index ->
            hasAttributeWithInput(input1, index)
                    || hasAttributeWithInput(input2, index)
        }
    }

    /**
     * Reports true when personalized ads are allowed: either consent is not required, or the
     * stored TCF strings grant the vendor and all required purposes.
     */
    fun canRequestPersonalizedAds(context: Context): Boolean {
        // Check if GDPR is not applicable
        val consentInformation = UserMessagingPlatform.getConsentInformation(context)
        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            Timber.tag("[CMP]").i("Consent status: NOT_REQUIRED, personalized ads allowed")
            return true
        }

        // Retrieve parts of the IAB TCF
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key falls back to an empty string, which makes every position check below
        // return false.
        val vendorConsent = preferences.getString("IABTCF_VendorConsents", "") ?: ""
        val vendorLegitimateInterest = preferences.getString("IABTCF_VendorLegitimateInterests", "") ?: ""
        val purposeConsent = preferences.getString("IABTCF_PurposeConsents", "") ?: ""
        val purposeLegitimateInterest = preferences.getString("IABTCF_PurposeLegitimateInterests", "") ?: ""

        // Log the retrieved values
        Timber.tag("[CMP]").i("Consent data - vendorConsent: $vendorConsent, vendorLI: $vendorLegitimateInterest")
        Timber.tag("[CMP]").i("Consent data - purposeConsent: $purposeConsent, purposeLI: $purposeLegitimateInterest")

        // Google's vendor ID is 755 in the IAB TCF
        val hasGoogleVendorConsent = hasAttributeWithInput(vendorConsent, 755)
        val hasGoogleVendorLegitimateInterest = hasAttributeWithInput(vendorLegitimateInterest, 755)

        // Purposes 1, 3 and 4 need consent; purposes 2, 7, 9 and 10 need consent or legitimate interest
        val hasPurposeConsent = hasAttributeWithInput(purposeConsent, listOf(1, 3, 4))
        val hasPurposeConsentOrLegitimateInterest = hasAttributeWithInput(
            purposeConsent,
            purposeLegitimateInterest,
            listOf(2, 7, 9, 10)
        )

        // Log the results of the checks
        Timber.tag("[CMP]").i("Consent checks - hasGoogleVendorConsent: $hasGoogleVendorConsent, hasGoogleVendorLI: $hasGoogleVendorLegitimateInterest")
        Timber.tag("[CMP]").i("Consent checks - hasPurposeConsent: $hasPurposeConsent, hasPurposeConsentOrLegitimateInterest: $hasPurposeConsentOrLegitimateInterest")

        // The vendor may pass through consent or legitimate interest, but purposes 1, 3 and 4 must
        // have explicit consent. For example, vendor LI '1' with purpose consent "1011000000"
        // fails, because position 2 is '0' in consent and has no LI fallback.
        val canRequest = (hasGoogleVendorConsent || hasGoogleVendorLegitimateInterest)
                && hasPurposeConsent
                && hasPurposeConsentOrLegitimateInterest

        Timber.tag("[CMP]").i("Can request personalized ads: $canRequest")
        return canRequest
    }

    /**
     * Marks the user as not under the age of consent; both update paths in
     * CMPRequestConsentUseCase send these parameters.
     */
    fun getParameters(activity: Activity): ConsentRequestParameters {
        return ConsentRequestParameters.Builder().run {
            setTagForUnderAgeOfConsent(false)
            build()
        }
    }

    /**
     * Only AD_PERSONALIZATION follows the TCF check; the other three Firebase consent types are
     * always sent as GRANTED.
     */
    fun updateConsentSignals(activity: Activity) {
        val canRequestAds = CMPHelper.canRequestPersonalizedAds(activity)
        val consentMap = mapOf(
            FirebaseAnalytics.ConsentType.AD_STORAGE to FirebaseAnalytics.ConsentStatus.GRANTED,
            FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to FirebaseAnalytics.ConsentStatus.GRANTED,
            FirebaseAnalytics.ConsentType.AD_USER_DATA to FirebaseAnalytics.ConsentStatus.GRANTED,
            FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to if (canRequestAds)
                FirebaseAnalytics.ConsentStatus.GRANTED
            else
                FirebaseAnalytics.ConsentStatus.DENIED
        )

        Timber.tag("[CMP]").d("Setting Firebase consent signals: $consentMap")
        val firebaseAnalytics = FirebaseAnalytics.getInstance(activity.applicationContext)
        firebaseAnalytics.setConsent(consentMap)

        // If the application is not a JalbeNorDictionary, or its contentManager is null, the
        // publish calls are skipped.
        val dictionaryApplication = activity.applicationContext as? JalbeNorDictionary
        dictionaryApplication?.contentManager?.let { contentManager ->
            contentManager.publishConsentStatus()
            contentManager.publishAdStatus()
        }
    }


}
