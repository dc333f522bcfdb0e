package com.selmemex.ats.model

/**
 * The US states with their own GPP section, by the region code the geolocation service returns.
 */
enum class GppSupportedState(val isoCode: String) {
    CALIFORNIA("CA"),
    VIRGINIA("VA"),
    COLORADO("CO"),
    UTAH("UT"),
    CONNECTICUT("CT"),
}
