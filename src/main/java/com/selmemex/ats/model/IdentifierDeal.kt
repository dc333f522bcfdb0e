package com.selmemex.ats.model

/**
 * A deal an identifier matched (table identifier_deal).
 */
data class IdentifierDeal(val userId: Long, val dealId: String?)
