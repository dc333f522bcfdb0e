package com.selmemex.ats.model

/**
 * The Utah section of the user's IAB GPP consent, as the CMP stores it field by field in the
 * shared preferences. In opt-out fields 1 means opted out and 2 means did not opt out.
 */
data class UsUtData(
    val version: Int?,
    val sharingNotice: Int?,
    val saleOptOutNotice: Int?,
    val targetedAdvertisingOptOutNotice: Int?,
    val sensitiveDataProcessingOptOutNotice: Int?,
    val saleOptOut: Int?,
    val targetedAdvertisingOptOut: Int?,
    val sensitiveDataProcessing: List<Int>?,
    val knownChildSensitiveDataConsents: Int?,
    val mspaCoveredTransaction: Int?,
    val mspaOptOutOptionMode: Int?,
    val mspaServiceProviderMode: Int?,
) {
    /**
     * Consent is present unless the user opted out of the sale, sharing or targeted advertising
     * of their data.
     */
    fun hasConsent(): Boolean = listOf(saleOptOut, targetedAdvertisingOptOut).none { it == OPTED_OUT }

    enum class IabKeys(val keyName: String) {
        IABGPP_USUT_VERSION_KEY("IABGPP_11_Version"),
        IABGPP_USUT_SHARING_NOTICE_KEY("IABGPP_11_SharingNotice"),
        IABGPP_USUT_SALE_OPT_OUT_NOTICE_KEY("IABGPP_11_SaleOptOutNotice"),
        IABGPP_USUT_TARGETED_ADVERTISING_OPT_OUT_NOTICE_KEY("IABGPP_11_TargetedAdvertisingOptOutNotice"),
        IABGPP_USUT_SENSITIVE_DATA_PROCESSING_OPT_OUT_NOTICE_KEY("IABGPP_11_SensitiveDataProcessingOptOutNotice"),
        IABGPP_USUT_SALE_OPT_OUT_KEY("IABGPP_11_SaleOptOut"),
        IABGPP_USUT_TARGETED_ADVERTISING_OPT_OUT_KEY("IABGPP_11_TargetedAdvertisingOptOut"),
        IABGPP_USUT_SENSITIVE_DATA_PROCESSING_KEY("IABGPP_11_SensitiveDataProcessing"),
        IABGPP_USUT_KNOWN_CHILD_SENSITIVE_DATA_CONSENTS_KEY("IABGPP_11_KnownChildSensitiveDataConsents"),
        IABGPP_USUT_MSPA_COVERED_TRANSACTION_KEY("IABGPP_11_MspaCoveredTransaction"),
        IABGPP_USUT_MSPA_OPT_OUT_OPTION_MODE_KEY("IABGPP_11_MspaOptOutOptionMode"),
        IABGPP_USUT_MSPA_SERVICE_PROVIDER_MODE_KEY("IABGPP_11_MspaServiceProviderMode"),
    }

    companion object {
        private const val OPTED_OUT = 1
    }
}
