package com.selmemex.ats.model

/**
 * An identifier with the bloom filters of the deals it matched.
 */
data class IdentifierWithDeals(val regular: Identifier, val deals: List<BloomFilterData>)
