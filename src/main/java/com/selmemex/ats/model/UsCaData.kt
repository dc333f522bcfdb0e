package com.selmemex.ats.model

/**
 * The California section of the user's IAB GPP consent, as the CMP stores it field by field in the
 * shared preferences. In opt-out fields 1 means opted out and 2 means did not opt out.
 */
data class UsCaData(
    val version: Int?,
    val saleOptOutNotice: Int?,
    val sharingOptOutNotice: Int?,
    val sensitiveDataLimitedUseNotice: Int?,
    val saleOptOut: Int?,
    val sharingOptOut: Int?,
    val sensitiveDataProcessing: List<Int>?,
    val knownChildSensitiveDataConsents: List<Int>?,
    val personalDataConsents: Int?,
    val mspaCoveredTransaction: Int?,
    val mspaOptOutOptionMode: Int?,
    val mspaServiceProviderMode: Int?,
) {
    /**
     * Consent is present unless the user opted out of the sale, sharing or targeted advertising
     * of their data.
     */
    fun hasConsent(): Boolean = listOf(saleOptOut, sharingOptOut).none { it == OPTED_OUT }

    enum class IabKeys(val keyName: String) {
        IABGPP_USCA_VERSION_KEY("IABGPP_8_Version"),
        IABGPP_USCA_SALE_OPT_OUT_NOTICE_KEY("IABGPP_8_SaleOptOutNotice"),
        IABGPP_USCA_SHARING_OPT_OUT_NOTICE_KEY("IABGPP_8_SharingOptOutNotice"),
        IABGPP_USCA_SENSITIVE_DATA_LIMITED_USE_NOTICE_KEY("IABGPP_8_SensitiveDataLimitUseNotice"),
        IABGPP_USCA_SALE_OPT_OUT_KEY("IABGPP_8_SaleOptOut"),
        IABGPP_USCA_SHARING_OPT_OUT_KEY("IABGPP_8_SharingOptOut"),
        IABGPP_USCA_SENSITIVE_DATA_PROCESSING_KEY("IABGPP_8_SensitiveDataProcessing"),
        IABGPP_USCA_KNOWN_CHILD_SENSITIVE_DATA_CONSENTS_KEY("IABGPP_8_KnownChildSensitiveDataConsents"),
        IABGPP_USCA_PERSONAL_DATA_CONSENTS_KEY("IABGPP_8_PersonalDataConsents"),
        IABGPP_USCA_MSPA_COVERED_TRANSACTION_KEY("IABGPP_8_MspaCoveredTransaction"),
        IABGPP_USCA_MSPA_OPT_OUT_OPTION_MODE_KEY("IABGPP_8_MspaOptOutOptionMode"),
        IABGPP_USCA_MSPA_SERVICE_PROVIDER_MODE_KEY("IABGPP_8_MspaServiceProviderMode"),
    }

    companion object {
        private const val OPTED_OUT = 1
    }
}
