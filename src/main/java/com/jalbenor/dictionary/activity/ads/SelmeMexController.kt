package com.jalbenor.dictionary.activity.ads

/**
 * identifyUser hands an email to the SelmeMex extension, and resetSdk clears that state.
 */
interface SelmeMexController {
    fun identifyUser(email: String)
    fun resetSdk()
}
