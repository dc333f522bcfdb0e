package com.jalbenor.dictionary.domain.usecases

import com.jalbenor.R
import ld.j_2
import ld.o_2
import n9.l_2
import sm.a_2
import ud.e_2

class RemoteConfig(
    private val firebaseRemoteConfig: j_2,
) {
    companion object {
        private const val IN_APP_UPDATE_KEY = "android_update_config"
        /**
         * Lives in the companion, so one successful fetch marks every instance as fetched for the
         * rest of the process.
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
        val configSettings = o_2.b_2().c()
        firebaseRemoteConfig.w(configSettings)
        firebaseRemoteConfig.y(R.xml.remote_config_defaults)
        firebaseRemoteConfig.f()
    }

    fun fetch(): l_2<Void> {
        return firebaseRemoteConfig.h().c {
            a_2.a.a("Remote Config Fetched")
            fetched = true
        }
    }

    val daysForFlexibleUpdate: Int
        get() = inAppUpdateRemoteConfig.daysForFlexibleUpdate

    val inlineBottomAdLoadingThreshold: Double
        get() = firebaseRemoteConfig.k(INLINE_BOTTOM_AD_LOADING)

    /**
     * Only the exact string "1" enables this; "true" or any other value reads as false.
     */
    val selmeMexEnabled: Boolean
        get() = firebaseRemoteConfig.p(LIVE_RAMP_ENABLED) == "1"

    val minAppVersion: Int
        get() = inAppUpdateRemoteConfig.minAppVersion

    val prebidNetwork: String
        get() = firebaseRemoteConfig.p(PREBID_NETWORK)

    val recommendedAppVersion: Int
        get() = inAppUpdateRemoteConfig.recommendedAppVersion

    val subscriptionReminderCopy: String
        get() = firebaseRemoteConfig.p(SUBSCRIPTION_REMINDER_COPY)

    val subscriptionReminderMinDays: Long
        get() = firebaseRemoteConfig.n(SUBSCRIPTION_REMINDER_MIN_DAYS_INTERVAL)

    val subscriptionReminderReferrer: String
        get() = firebaseRemoteConfig.p(SUBSCRIPTION_REMINDER_REFERRER)

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this default is set
     * before init and stays if parsing there throws.
     */
    private var inAppUpdateRemoteConfig: InAppUpdateRemoteConfig =
        InAppUpdateRemoteConfig(0, 0, 0)

    init {
        // Read once at construction, so the in-app update values ignore any config fetched after
        // this object is created.
        val updateRemoteConfig = firebaseRemoteConfig.p(IN_APP_UPDATE_KEY)

        try {
            // An empty value gives all zeros. A null parse result fails at !! and is caught and
            // logged like any other parse failure.
            inAppUpdateRemoteConfig = if (updateRemoteConfig.isNotEmpty()) {
                e_2().j(updateRemoteConfig, InAppUpdateRemoteConfig::class.java)!!
            } else {
                InAppUpdateRemoteConfig(0, 0, 0)
            }
        } catch (e: Exception) {
            a_2.a.v("RemoteConfigUseCase").e(e)
        }
    }

    val hasFetched: Boolean
        get() = fetched

    fun hasExperiment() = remoteConfigExperiments.isNotEmpty()

    /**
     * Keeps only keys starting with "exp_" and drops entries whose mapped value is empty. It is
     * recomputed on every read.
     */
    val remoteConfigExperiments: Map<String, String>
        get() = firebaseRemoteConfig.i().filterKeys {
            it.startsWith("exp_")
        }.mapValues {
            it.value.a()
        }.filterValues {
            it.isNotEmpty()
        }

    /**
     * The keys are sorted case-insensitively so the result does not depend on map order, e.g.
     * {exp_b=2, exp_A=1} gives "exp_A:1|exp_b:2".
     */
    val aBTestEntries
        get() =
            remoteConfigExperiments.toSortedMap(String.CASE_INSENSITIVE_ORDER).entries.joinToString("|") {
                "${it.key}:${it.value}"
            }

    val isAYInterstitialsEnabled: Boolean
        get() = firebaseRemoteConfig.p(PREBID_NETWORK_AY_INTERSTITIALS) == "1"

    /**
     * Exact, case-sensitive match, so "AY" does not count.
     */
    val isPrebidNetworkAY: Boolean
        get() = firebaseRemoteConfig.p(PREBID_NETWORK) == "ay"

    fun subscriptionRequiresSignIn(): Boolean =
        firebaseRemoteConfig.p(SUBSCRIPTION_REQUIRES_SIGN_IN) == "1"
}
