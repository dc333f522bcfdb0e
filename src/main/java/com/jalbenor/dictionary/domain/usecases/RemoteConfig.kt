/*
 * Wraps Firebase Remote Config: activate installs default settings and bundled defaults and then
 * activates, fetch pulls new values and sets a shared flag, and the properties read typed values
 * by key. The in-app update settings are parsed once from a JSON string at construction, so they
 * reflect the values active then and not later fetches. Experiments are keys prefixed "exp_",
 * exposed as a map and as one joined string. Flags stored as strings count as on only when they
 * equal "1".
 */
package com.jalbenor.dictionary.domain.usecases

import com.jalbenor.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.android.gms.tasks.Task
import timber.log.Timber
import com.google.gson.Gson

class RemoteConfig(
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
) {
    companion object {
        private const val IN_APP_UPDATE_KEY = "android_update_config"
        /**
         * Lives in the companion, so it is shared by every instance for the life of the process,
         * and only fetch's success listener sets it.
         */
        private var fetched = false
        const val INLINE_BOTTOM_AD_LOADING = "inline_bottom_ad_loading_threshold"
        const val LIVE_RAMP_ENABLED = "ads_nimbus_selmemex_enabled"
        const val PREBID_NETWORK = "prebid_network"
        const val PREBID_NETWORK_AY_INTERSTITIALS = "prebid_network_ay_interstitials"
        const val SUBSCRIPTION_REMINDER_MIN_DAYS_INTERVAL =
            "subscription_reminder_min_days_interval"
        const val SUBSCRIPTION_REMINDER_COPY = "subscription_reminder_copy_v2"
        const val SUBSCRIPTION_REMINDER_REFERRER = "subscription_reminder_referrer"
        const val SUBSCRIPTION_REQUIRES_SIGN_IN = "subscription_requires_sign_in"
    }

    fun activate() {
        val configSettings = FirebaseRemoteConfigSettings.Builder().build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        firebaseRemoteConfig.activate()
    }

    fun fetch(): Task<Void> {
        // Only a successful fetch sets the flag; fetched values are not activated here, so they
        // take effect on a later activate call.
        return firebaseRemoteConfig.fetch().addOnSuccessListener {
            Timber.i("Remote Config Fetched")
            fetched = true
        }
    }

    val daysForFlexibleUpdate: Int
        get() = inAppUpdateRemoteConfig.daysForFlexibleUpdate

    val inlineBottomAdLoadingThreshold: Double
        get() = firebaseRemoteConfig.getDouble(INLINE_BOTTOM_AD_LOADING)

    val selmeMexEnabled: Boolean
        get() = firebaseRemoteConfig.getString(LIVE_RAMP_ENABLED) == "1"

    val minAppVersion: Int
        get() = inAppUpdateRemoteConfig.minAppVersion

    val prebidNetwork: String
        get() = firebaseRemoteConfig.getString(PREBID_NETWORK)

    val recommendedAppVersion: Int
        get() = inAppUpdateRemoteConfig.recommendedAppVersion

    val subscriptionReminderCopy: String
        get() = firebaseRemoteConfig.getString(SUBSCRIPTION_REMINDER_COPY)

    val subscriptionReminderMinDays: Long
        get() = firebaseRemoteConfig.getLong(SUBSCRIPTION_REMINDER_MIN_DAYS_INTERVAL)

    val subscriptionReminderReferrer: String
        get() = firebaseRemoteConfig.getString(SUBSCRIPTION_REMINDER_REFERRER)

    /**
     * Property initializers and init blocks run in textual order, so this all-zero value is set
     * first and then replaced in init unless parsing fails.
     */
    private var inAppUpdateRemoteConfig: InAppUpdateRemoteConfig =
        InAppUpdateRemoteConfig(0, 0, 0)

    init {
        val updateRemoteConfig = firebaseRemoteConfig.getString(IN_APP_UPDATE_KEY)

        // Any parse failure is logged and leaves the all-zero values in place; the !! turns a null
        // Gson result into an exception caught here.
        try {
            inAppUpdateRemoteConfig = if (updateRemoteConfig.isNotEmpty()) {
                Gson().fromJson(updateRemoteConfig, InAppUpdateRemoteConfig::class.java)!!
            } else {
                InAppUpdateRemoteConfig(0, 0, 0)
            }
        } catch (e: Exception) {
            Timber.tag("RemoteConfigUseCase").e(e)
        }
    }

    val hasFetched: Boolean
        get() = fetched

    fun hasExperiment() = remoteConfigExperiments.isNotEmpty()

    /**
     * Example: {exp_a: "x", exp_b: "", color: "red"} gives {exp_a=x}, because keys without the
     * prefix and empty values are dropped.
     */
    val remoteConfigExperiments: Map<String, String>
        get() = firebaseRemoteConfig.getAll().filterKeys {
            it.startsWith("exp_")
        }.mapValues {
            it.value.asString()
        }.filterValues {
            it.isNotEmpty()
        }

    /**
     * Sorted case-insensitively so the order is stable: exp_B=1 and exp_a=2 give
     * "exp_a:2|exp_B:1".
     */
    val aBTestEntries
        get() =
            remoteConfigExperiments.toSortedMap(String.CASE_INSENSITIVE_ORDER).entries.joinToString("|") {
                "${it.key}:${it.value}"
            }

    val isAYInterstitialsEnabled: Boolean
        get() = firebaseRemoteConfig.getString(PREBID_NETWORK_AY_INTERSTITIALS) == "1"

    /**
     * An exact, case-sensitive match on the same key that prebidNetwork reads.
     */
    val isPrebidNetworkAY: Boolean
        get() = firebaseRemoteConfig.getString(PREBID_NETWORK) == "ay"

    fun subscriptionRequiresSignIn(): Boolean =
        firebaseRemoteConfig.getString(SUBSCRIPTION_REQUIRES_SIGN_IN) == "1"
}
