/*
 * Keeps the consent values for one legal rule, read from a ConsentPreferences source that may be
 * null. updateStrings copies the rule's string from the source and updateCodes sets its code. For
 * GPP both fill only the gpp fields and leave ruleCode and consentString unchanged, and the
 * section id comes from resolveSectionId.
 */
package app.consent

import com.selmemex.ats.model.Geolocation
import com.selmemex.ats.model.GppSection
import com.selmemex.ats.model.GppSupportedState
import com.selmemex.ats.model.LegalRule
import com.selmemex.ats.model.UsCaData
import com.selmemex.ats.model.UsCoData
import com.selmemex.ats.model.UsCtData
import com.selmemex.ats.model.UsNationalData
import com.selmemex.ats.model.UsUtData
import com.selmemex.ats.model.UsVaData
import consent.storage.ConsentPreferences

class ConsentRecord(
    private var source: ConsentPreferences?,
    var ruleCode: Int? = null,
    var consentString: String? = null,
    var gppSectionId: Int? = null,
    var gppString: String? = null
) {
    /**
     * With a null source, GDPR, USP1 and GPP store an empty string rather than null, while NONE
     * and any unlisted rule set consentString to null.
     */
    fun updateStrings(rule: LegalRule?) {
        when (rule) {
            LegalRule.GDPR -> consentString = source?.getTcfTcString().orEmpty()
            LegalRule.NONE -> consentString = null
            LegalRule.USP1 -> consentString = source?.getIabCcpaString().orEmpty()
            LegalRule.GPP -> gppString = source?.getIabGppString().orEmpty()
            else -> consentString = null
        }
    }

    /**
     * ruleCode becomes 4 for GDPR and 3 for USP1, and NONE, a null rule or any rule not listed
     * clears it.
     */
    fun updateCodes(rule: LegalRule?, geolocation: Geolocation?) {
        when (rule) {
            LegalRule.GDPR -> ruleCode = 4
            LegalRule.NONE -> ruleCode = null
            LegalRule.USP1 -> ruleCode = 3
            LegalRule.GPP -> gppSectionId = resolveSectionId(geolocation)
            else -> ruleCode = null
        }
    }

    /**
     * Checks the five states in order and returns the first whose region matches and whose keys
     * are all present. Otherwise it falls back to the national section if all of its keys are
     * present, and else returns null. With a null source every key check passes, so an unmatched
     * region or a null geolocation yields the national id.
     */
    fun resolveSectionId(geolocation: Geolocation?): Int? {
        val region = geolocation?.region

        return when {
            // California
            region == GppSupportedState.CALIFORNIA.isoCode &&
                    UsCaData.IabKeys.values().map { it.keyName }.allKeysAccepted() ->
                GppSection.US_CA.id

            // Virginia
            region == GppSupportedState.VIRGINIA.isoCode &&
                    UsVaData.IabKeys.values().map { it.keyName }.allKeysAccepted() ->
                GppSection.US_VA.id

            // Colorado
            region == GppSupportedState.COLORADO.isoCode &&
                    UsCoData.IabKeys.values().map { it.keyName }.allKeysAccepted() ->
                GppSection.US_CO.id

            // Utah
            region == GppSupportedState.UTAH.isoCode &&
                    UsUtData.IabKeys.values().map { it.keyName }.allKeysAccepted() ->
                GppSection.US_UT.id

            // Connecticut
            region == GppSupportedState.CONNECTICUT.isoCode &&
                    UsCtData.IabKeys.values().map { it.keyName }.allKeysAccepted() ->
                GppSection.US_CT.id

            // National / fallback
            UsNationalData.IabKeys.values().map { it.keyName }.allKeysAccepted() ->
                GppSection.US_NAT.id

            else -> null
        }
    }


    // Without a source every key counts as accepted
    fun List<String>.allKeysAccepted(): Boolean =
        all { k -> source?.hasKey(k) != false }
}
