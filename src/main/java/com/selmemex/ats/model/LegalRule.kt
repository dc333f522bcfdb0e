package com.selmemex.ats.model

/**
 * The privacy law that applies to the user, and so which consent string is checked.
 */
enum class LegalRule(val logMessage: String) {
    NONE("no legal rule"),
    GDPR("GDPR (IAB TCF)"),
    GPP("IAB GPP"),
    USP1("CCPA (IAB US Privacy)"),
}
