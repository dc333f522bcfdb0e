package com.selmemex.ats.model

import ats.AtsManagerHelper
import app.consent.Constants

/**
 * The deal ids cached on the device, with their filter versions; empty before the SDK is set up.
 */
internal suspend fun getStoredDealIDs(): List<StoredDealID> =
    AtsManagerHelper.getDatabase()?.getBloomFilters().orEmpty().map { StoredDealID(it.dealId, it.version) }

/**
 * The stored envelope with the time it expires, or null when none is stored.
 */
internal suspend fun getStoredEnvelope(): StoredEnvelope? {
    val data = AtsManagerHelper.getDatabase()?.getEnvelope() ?: return null
    val lifetime = AtsManagerHelper.configService?.configuration?.envelope?.expirationTime ?: Constants.configTtl
    return StoredEnvelope(
        data.envelope19,
        data.envelope24,
        data.envelope25,
        data.envelope26,
        data.createdAt?.plus(lifetime),
        data.lastRefreshTime,
    )
}
