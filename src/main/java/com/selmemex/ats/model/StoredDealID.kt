/*
 * Pairs a deal identifier with a version number, both nullable, for serialization.
 */
package com.selmemex.ats.model

import kotlinx.serialization.Serializable

@Serializable
data class StoredDealID(
    val dealID: String ?,
    val version: Int?,
)
