package com.selmemex.ats.model

import app.consent.decodeSegments

/**
 * The identity envelope and its variants. A test-mode envelope is made of its parts instead;
 * its segment ids are a Base64 JSON list, read back as [pairSegments].
 */
data class Envelope(
    val envelope: String? = null,
    val envelope24: String? = null,
    val envelope25: String? = null,
    val envelope26: String? = null,
    val envelope27: String? = null,
    val addtlConsent: String? = null,
    val atsTransparencyData: String? = null,
    val consentString: String? = null,
    val segmentIds: String? = null,
    val signature: String? = null,
) {
    /** The segment ids, or null when the envelope carries none. */
    val pairSegments: List<String>?
        get() = segmentIds?.decodeSegments()
}
