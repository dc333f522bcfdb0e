package com.selmemex.ats.model

import kotlinx.serialization.Serializable

/**
 * The placement's on-device configuration, downloaded by config id.
 */
@Serializable
data class Configuration(
    val isPlacementApproved: Boolean? = null,
    val isLoggingEnabled: Boolean? = null,
    val atsEnabledCountries: List<String?>? = null,
    val geoTargeting: GeoTargetingRules? = null,
    val syncConfiguration: SyncConfiguration? = null,
    val envelope: EnvelopeConfiguration? = null,
    val advancedLogging: AdvancedLogging? = null,
) {
    /** The countries where GDPR and CCPA apply. */
    @Serializable
    data class GeoTargetingRules(val gdpr: GeoTargeting? = null, val ccpa: GeoTargeting? = null)

    /** How bloom filters are synchronized. */
    @Serializable
    data class SyncConfiguration(
        val isAutomaticSyncEnabled: Boolean? = null,
        val useMobileNetwork: Boolean? = null,
        val isBackgroundSyncEnabled: Boolean? = null,
    )

    /** Envelope lifetimes in milliseconds. */
    @Serializable
    data class EnvelopeConfiguration(val expirationTime: Long, val minimumRefreshTime: Long)
}
