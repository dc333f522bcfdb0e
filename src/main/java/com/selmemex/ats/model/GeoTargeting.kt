package com.selmemex.ats.model

import kotlinx.serialization.Serializable

/**
 * Where a law is applied: everywhere, or in the listed countries only.
 */
@Serializable
data class GeoTargeting(val allCountries: Boolean? = null, val countries: List<String>? = null)
