package app.consent

import com.selmemex.ats.model.Geolocation
import com.selmemex.ats.model.GppSupportedState
import com.selmemex.ats.model.UsCaData
import com.selmemex.ats.model.UsCoData
import com.selmemex.ats.model.UsCtData
import com.selmemex.ats.model.UsNationalData
import com.selmemex.ats.model.UsUtData
import com.selmemex.ats.model.UsVaData
import consent.storage.ConsentPreferences

/**
 * Holds the last seen strings. The update methods compare against them before replacing them.
 */
class ConsentEvaluator(
    var uspString: String?,
    var tcfConsentString: String?,
    var tcfFastCheckString: String?,
    var ccpaString: String?,
    private var consentPreferences: ConsentPreferences?
) {
    /**
     * Updates the uspString that is used for USP1 consent decision,
     * then compares the USP decision of before and after the update.
     *
     * @param newUspString the string from SharedPreferences used for USP1 consent decision
     * @return true if the decision of the old and the new uspString differs, else false.
     */
    fun updateUspString(newUspString: String?): Boolean {
        // Compares decisions, not strings. "1YNN" to "1NNY" returns false because both have 'N' at
        // index 2.
        val oldDecision = checkUspConsent(uspString)
        val currentDecision = checkUspConsent(newUspString)
        uspString = newUspString
        return oldDecision != currentDecision
    }

    /**
     * Updates the tcfFastCheckString and tcfConsentString that are used for TCF2 consent decision,
     * then compares the TCF2 decision of before and after the update.
     *
     * @param newTcfFastCheckString the string from SharedPreferences used for TCF2 consent decision
     * @param newTcfConsentString the string from SharedPreferences used for TCF2 consent decision
     * @return true if the decision of the old and the new Strings differs, else false.
     */
    fun updateTcfStrings(newTcfFastCheckString: String?, newTcfConsentString: String?): Boolean {
        val oldDecision = checkTcfConsent(tcfFastCheckString, tcfConsentString)
        val currentDecision = checkTcfConsent(newTcfFastCheckString, newTcfConsentString)
        tcfFastCheckString = newTcfFastCheckString
        tcfConsentString = newTcfConsentString
        return oldDecision != currentDecision
    }

    /**
     * Updates the ccpaString that is used for CCPA consent decision,
     * then compares the old and the new ccpaString.
     *
     * @param newCcpaString the string from SharedPreferences used for CCPA consent decision
     * @return true if the old and the new ccpaString differ, else false.
     */
    fun updateCcpaString(newCcpaString: String?): Boolean {
        // Raw string comparison: any textual change counts. Two nulls are equal.
        val isUnchanged = ccpaString.equals(newCcpaString)
        ccpaString = newCcpaString
        return !isUnchanged
    }

    /**
     * Checks the USP1 consent string and returns `true` if user has given consent.
     *
     * @param uspString the string from SharedPreferences used for USP1 consent decision
     * @return `true` if the user has given their consent, `false` otherwise
     */
    fun checkUspConsent(uspString: String?): Boolean {
        logFine(this, "Checking USP1 consent...")

        // Check if string is valid
        if (uspString.isNullOrEmpty() || uspString.length != 4) {
            logWarning(this, "CCPA string in SharedPrefs is not 4 characters long, it is invalid.")
            return false
        }

        // Check if characters are valid in the string
        val templateString = uspString.substring(1)
        val characters = templateString.toCharArray()
        val validCharacters = mutableListOf<Char>()
        characters.forEach {
            if (Constants.flags.contains(it)) {
                validCharacters.add(it)
            }
        }
        // Each flag character found in Constants.flags is counted, repeats included. The total
        // must equal the size of Constants.flags.
        val isCcpaValid = uspString[0].isDigit() &&
                validCharacters.size == Constants.flags.size

        if (!isCcpaValid) {
            logWarning(this, "CCPA string contains invalid characters. Only valid characters are 'Y', 'N' and '-'. Passed string: $uspString")
            return false
        }

        // Third character is the opt-out flag, 'N' means not opted out
        return uspString[2] == 'N'
    }

    /**
     * Checks the TCF2 consent strings and returns `true` if user has given consent.
     *
     * @param tcfFastCheckString the consent string from SharedPreferences used for TCF2 fast consent
     * @param tcfConsentString the consent string from SharedPreferences used for TCF2 consent check
     * @return `true` if the user has given their consent, `false` otherwise
     */
    fun checkTcfConsent(tcfFastCheckString: String?, tcfConsentString: String?): Boolean {
        if (tcfFastCheckString.isNullOrEmpty() ||
            tcfConsentString.isNullOrEmpty()
        ) {
            logWarning(
                this,
                "Consent fast check string, requested by IAB standard is missing, consent is not present."
            )
            return false
        } else if (tcfFastCheckString.getOrNull(96) == '1' &&
            tcfConsentString.take(10).length == 10
        ) {
            // Every one of the first ten characters must be '1'. For example, "1111101111" fails
            // at index 5.
            tcfConsentString.take(10).forEachIndexed { index, charAt ->
                if (charAt != '1') {
                    logWarning(this, "Consent is not given by user.")
                    return false
                }
            }
            return true
        } else {
            logWarning(this, "Consent is not given by user.")
            return false
        }
    }

    /**
     * Checks the GPP consent string and returns `true` if user has given consent or `false` if user has not given consent.
     * Falls back to the US National fields when the state's fields are not all present.
     *
     * @return `true` if the user has given their consent, `false` if not or `null` if GPP consent is not present.
     */
    fun getGppConsent(clientGeolocationData: Geolocation?): Boolean? {
        // A null geolocation, a null region or an unlisted region skips straight to the US
        // National check. So does a state whose keys are not all stored.
        when (clientGeolocationData?.region) {
            GppSupportedState.CALIFORNIA.isoCode ->
                if (allGppFieldsPresent(UsCaData.IabKeys.values().map { it.keyName })) {
                    logFine(this, "Checking Gpp California...")

                    val usCaData = consentPreferences?.getUsCaData()
                    // Once the state's keys are present, the result here is final, including null
                    // when consentPreferences is null. US National is not tried.
                    return usCaData?.hasConsent()
                }

            GppSupportedState.VIRGINIA.isoCode ->
                if (allGppFieldsPresent(UsVaData.IabKeys.values().map { it.keyName })) {
                    logFine(this, "Checking Gpp Virginia...")

                    val usVaData = consentPreferences?.getUsVaData()
                    return usVaData?.hasConsent()
                }

            GppSupportedState.COLORADO.isoCode ->
                if (allGppFieldsPresent(UsCoData.IabKeys.values().map { it.keyName })) {
                    logFine(this, "Checking Gpp Colorado...")

                    val usCoData = consentPreferences?.getUsCoData()
                    return usCoData?.hasConsent()
                }

            GppSupportedState.UTAH.isoCode ->
                if (allGppFieldsPresent(UsUtData.IabKeys.values().map { it.keyName })) {
                    logFine(this, "Checking Gpp Utah...")

                    val usUtData = consentPreferences?.getUsUtData()
                    return usUtData?.hasConsent()
                }

            GppSupportedState.CONNECTICUT.isoCode ->
                if (allGppFieldsPresent(UsCtData.IabKeys.values().map { it.keyName })) {
                    logFine(this, "Checking Gpp Connecticut...")

                    val usCtData = consentPreferences?.getUsCtData()
                    return usCtData?.hasConsent()
                }
        }

        // US National is only a fallback. It never overrides a state result already returned.
        if (allGppFieldsPresent(UsNationalData.IabKeys.values().map { it.keyName })) {
            logFine(this, "Checking Gpp US National...")

            val usNationalData = consentPreferences?.getUsNationalData()
            return usNationalData?.hasConsent()
        }

        logFine(this, "No Gpp consent fields found.")
        return null
    }

    private fun allGppFieldsPresent(iabKeys: List<String>): Boolean {
        iabKeys.forEach {
            // With consentPreferences null, hasKey yields null, not false, so every key counts as
            // present. An empty key list also returns true.
            if (consentPreferences?.hasKey(it) == false)
                return false
        }

        return true
    }

    /*
     * The names the SDK core checks consent under. The "changed" checks also store the new
     * strings, like the update functions they call.
     */

    fun hasUspConsent(uspString: String?): Boolean = checkUspConsent(uspString)

    fun hasTcfConsent(vendorConsents: String?, purposeConsents: String?): Boolean =
        checkTcfConsent(vendorConsents, purposeConsents)

    fun hasGppConsent(geolocation: Geolocation?): Boolean? = getGppConsent(geolocation)

    fun hasUspConsentChanged(uspString: String?): Boolean = updateUspString(uspString)

    fun hasTcfConsentChanged(vendorConsents: String?, purposeConsents: String?): Boolean =
        updateTcfStrings(vendorConsents, purposeConsents)

    fun hasGppConsentChanged(gppString: String?): Boolean = updateCcpaString(gppString)
}
