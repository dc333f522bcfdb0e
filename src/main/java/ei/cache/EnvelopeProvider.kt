package ei.cache

import app.consent.Constants
import app.consent.logFine
import ats.ConfigurationProvider
import app.dao.EnvelopeStore
import com.selmemex.ats.model.Envelope
import com.selmemex.ats.model.EnvelopeData
import com.selmemex.ats.model.Geolocation
import com.selmemex.ats.model.LegalRule
import java.util.Calendar

/**
 * Keeps one envelope in the database and decides on each call whether to return it, refresh it or
 * replace it. Every dependency may be null. Without remote nothing is fetched, and without
 * database nothing is loaded, saved or deleted, so each call acts as if no envelope were stored.
 */
open class EnvelopeProvider(
    var remote: EnvelopeRequest?,
    private val database: EnvelopeStore?,
    private val configurationProvider: ConfigurationProvider?
) {

    open suspend fun getEnvelope(
        userId: String,

        packageName: String,

        applicationId: String,

        apiMethod: String,

        statusCode: Int,

        rule: LegalRule,

        geolocation: Geolocation,

        vpns: Int,

        sdkConfigurationHash: String,

        additionalHeaders: Map<String, Any> = emptyMap()

    ): Envelope? {

        // Load the envelope data from the database
        val envelopeData = loadEnvelopeData()

        // If envelope data exists
        if (envelopeData != null) {
            // Built up front so every remote path that yields nothing can still return the cached
            // envelope.
            val envelope = Envelope(
                envelopeData.envelope19,
                envelopeData.envelope24,
                envelopeData.envelope25,
                envelopeData.envelope26,
                envelopeData.envelope27
            )

            // Section 1: Check if envelope is expired
            if (isExpired(envelopeData)) {
                // The stored row is deleted before fetching, so if the fetch returns null the
                // caller gets null and nothing stays cached.
                deleteEnvelope(envelopeData.id)
                val newEnvelope = fetchRemoteEnvelope(userId, packageName, applicationId, apiMethod, statusCode, rule, geolocation, vpns, sdkConfigurationHash)
                return generateNewEnvelope(newEnvelope)
            }

            // Section 2: Check if envelope needs refresh
            if (needsRefresh(envelopeData)) {

                // Check if the older than one day condition is true and the status code is within a specific set
                if (isOlderThanOneDay(envelopeData) && statusCode in statusCodes) {

                    // Fetch a new envelope, tagging the request source
                    val updatedEnvelope = remote?.fetchEnvelope(userId, packageName, applicationId, apiMethod, statusCode, rule, geolocation, vpns, sdkConfigurationHash, mapOf("src" to 9))

                    // If updated envelope is ready, replace the stored one with it
                    if (updatedEnvelope != null) {
                        // A full fetch tagged with src 9 is tried only when the stored envelope is
                        // over a day old and statusCode is 4, 11 or 15. The row is replaced, so
                        // createdAt restarts.
                        deleteEnvelope(envelopeData.id)
                        saveEnvelope(updatedEnvelope)
                        return updatedEnvelope
                    }
                    // Return the current envelope if no new one was fetched
                    return envelope

                } else {
                    // Refresh the current envelope remotely and update the stored one
                    val refreshedEnvelope = remote?.generateEnvelope(envelope, rule, geolocation, vpns, sdkConfigurationHash)
                    // Otherwise the current envelope goes to generateEnvelope and the row is
                    // updated in place, keeping its createdAt.
                    if (refreshedEnvelope != null) {
                        updateEnvelope(envelopeData, refreshedEnvelope)
                        return refreshedEnvelope
                    }
                    // If no refreshed envelope, fetch new remote envelope and delete existing if needed
                    val newEnvelope = fetchRemoteEnvelope(userId, packageName, applicationId, apiMethod, statusCode, rule, geolocation, vpns, sdkConfigurationHash)
                    // The newly fetched envelope replaces the stored row, so the next call finds
                    // it stored.
                    if (newEnvelope != null) {
                        deleteEnvelope(envelopeData.id)
                        saveEnvelope(newEnvelope)
                        return newEnvelope
                    }
                    // Return the current envelope if no updates possible
                    return envelope
                }
            } else {
                // Log that the envelope is up-to-date and return the current envelope
                logFine(this, "Envelope is up to date: $envelopeData")
                return envelope
            }

        } else {
            // No envelope stored, fetch a new one remotely and save it
            val newEnvelope = fetchRemoteEnvelope(userId, packageName, applicationId, apiMethod, statusCode, rule, geolocation, vpns, sdkConfigurationHash)
            return generateNewEnvelope(newEnvelope)
        }
    }

    // To store the status codes in a set
    private val statusCodes = setOf(
        4, 11, 15
    )


    // Helper function to fetch a remote envelope
    private suspend fun fetchRemoteEnvelope(
        userId: String,
        packageName: String,
        applicationId: String,
        apiMethod: String,
        statusCode: Int,
        rule: LegalRule,
        geolocation: Geolocation,
        vpns: Int,
        sdkConfigurationHash: String
    ): Envelope? {
        return remote?.fetchEnvelope(
            userId,
            packageName,
            applicationId,
            apiMethod,
            statusCode,
            rule,
            geolocation,
            vpns,
            sdkConfigurationHash
        )
    }

    // Helper function to save a new envelope and return it
    private suspend fun generateNewEnvelope(envelope: Envelope?): Envelope? {
        // A null envelope passes through without touching the database.
        envelope?.apply {
            saveEnvelope(this)
        }
        return envelope
    }

    // Helper function to delete an existing envelope
    private suspend fun deleteEnvelope(envelopeId: Long) {
        database?.deleteById(envelopeId)
    }

    suspend fun refreshEnvelope(
        currentEnvelope: Envelope,
        rule: LegalRule,
        geolocation: Geolocation,
        vpns: Int,
        sdkConfigurationHash: String
    ): Envelope? {
        val existingEnvelopeData = loadEnvelopeData()

        if (existingEnvelopeData == null) {
            // No stored envelope exists
            val newRemoteEnvelope = remote?.generateEnvelope(currentEnvelope, rule, geolocation, vpns, sdkConfigurationHash)
            newRemoteEnvelope?.let {
                saveEnvelope(it)
                return it
            }
            return null
        }

        // Check if the given envelope matches the stored envelope
        if (currentEnvelope.envelope == existingEnvelopeData.envelope19) {
            // The caller's envelope is the stored one, so only the stored row's age decides what
            // happens.
            return updateEnvelopeBasedOnStatus(
                existingEnvelopeData,
                rule,
                geolocation,
                vpns,
                sdkConfigurationHash
            )
        }

        // Given envelope does not match the stored envelope, attempt to generate a new one
        val remoteRefreshedEnvelope = remote?.generateEnvelope(currentEnvelope, rule, geolocation, vpns, sdkConfigurationHash)
        if (remoteRefreshedEnvelope != null) {
            // A mismatching envelope that regenerates replaces the stored row, which resets
            // createdAt.
            deleteEnvelope(existingEnvelopeData.id)
            saveEnvelope(remoteRefreshedEnvelope)
            return remoteRefreshedEnvelope
        }

        // If generation failed, just update or delete the existing envelope based on its state
        return updateEnvelopeBasedOnStatus(
            existingEnvelopeData,
            rule,
            geolocation,
            vpns,
            sdkConfigurationHash
        )
    }

    // Helper function to update the existing envelope based on its state (expired, needs refresh, or up to date)
    private suspend fun updateEnvelopeBasedOnStatus(
        existingEnvelopeData: EnvelopeData,
        rule: LegalRule,
        geolocation: Geolocation,
        vpns: Int,
        sdkConfigurationHash: String
    ): Envelope? {
        // Expiry is checked before refresh, so an envelope that is both expired and stale is
        // deleted, not refreshed.
        return when {
            // Unlike getEnvelope, an expired envelope is deleted without any fetch and null is
            // returned.
            isExpired(existingEnvelopeData) -> {
                deleteEnvelope(existingEnvelopeData.id)
                null  // No envelope to return if expired
            }
            needsRefresh(existingEnvelopeData) -> {
                val refreshedEnvelope = remote?.generateEnvelope(
                    Envelope(// Create a new Envelope object with the existing envelope data
                        existingEnvelopeData.envelope19,
                        existingEnvelopeData.envelope24,
                        existingEnvelopeData.envelope25,
                        existingEnvelopeData.envelope26,
                        existingEnvelopeData.envelope27
                    ), rule, geolocation, vpns, sdkConfigurationHash)

                // A refresh that yields nothing returns null but leaves the stored row untouched.
                refreshedEnvelope?.apply {
                    updateEnvelope(existingEnvelopeData, this)
                }
                refreshedEnvelope
            }
            else -> {
                logFine(this, "Envelope is up to date: $existingEnvelopeData")
                Envelope(existingEnvelopeData.envelope19, // Return a new Envelope object with the existing envelope data
                    existingEnvelopeData.envelope24,
                    existingEnvelopeData.envelope25,
                    existingEnvelopeData.envelope26,
                    existingEnvelopeData.envelope27)
            }
        }
    }

    // Helper function to save a new envelope to the database
    suspend fun saveEnvelope(envelope: Envelope) {
        // Both timestamps start at the same instant and userId stays null. A new envelope
        // therefore needs a refresh only after minimumRefreshTime and expires only after
        // expirationTime.
        val currentTime = Calendar.getInstance().timeInMillis
        database?.insert2(
            EnvelopeData(
                userId = null,
                envelope19 = envelope.envelope,
                envelope24 = envelope.envelope24,
                envelope25 = envelope.envelope25,
                envelope26 = envelope.envelope26,
                envelope27 = envelope.envelope27,
                lastRefreshTime = currentTime,
                createdAt = currentTime
            )
        )
    }

    // Helper function to update an existing envelope in the database
    private suspend fun updateEnvelope(existingEnvelopeData: EnvelopeData, refreshedEnvelope: Envelope) {
        val updatedEnvelopeData = EnvelopeData(
            userId = existingEnvelopeData.userId,
            envelope19 = refreshedEnvelope.envelope,
            envelope24 = refreshedEnvelope.envelope24,
            envelope25 = refreshedEnvelope.envelope25,
            envelope26 = refreshedEnvelope.envelope26,
            envelope27 = refreshedEnvelope.envelope27,
            lastRefreshTime = Calendar.getInstance().timeInMillis,
            createdAt = existingEnvelopeData.createdAt
        ).apply {
            // Keeping the id makes p act on the existing row. Keeping createdAt means a refresh
            // never pushes back expiry; only lastRefreshTime moves.
            id = existingEnvelopeData.id
        }
        database?.update(updatedEnvelopeData)
    }

    // Helper function to check if an envelope is expired
    private fun isExpired(envelopeData: EnvelopeData): Boolean {
        val currentTime = Calendar.getInstance().timeInMillis
        // Falls back to Constants.instance.configTtl when no envelope configuration is present.
        val expirationTime =
            configurationProvider?.configuration?.envelope?.expirationTime ?: Constants.instance.configTtl

        // Expiry counts from createdAt, while refresh counts from lastRefreshTime. A null
        // createdAt never expires.
        return envelopeData.createdAt?.let {
            (currentTime - it) > expirationTime
        } ?: false
    }



    // Helper function to check if the existing envelope older than 1 Days
    private fun isOlderThanOneDay(existingEnvelopeData: EnvelopeData): Boolean {
        val currentTime = Calendar.getInstance().timeInMillis
        val oneDayInMilliseconds = 86400000L // 24 hours * 60 minutes * 60 seconds * 1000 milliseconds

        // The test is strictly greater. Created 25 hours ago gives 90,000,000 > 86,400,000 ms and
        // counts, but exactly 24 hours does not. A null createdAt counts as not older.
        return existingEnvelopeData.createdAt?.let {
            (currentTime - it) > oneDayInMilliseconds
        } ?: false
    }


    // Helper function to check if an envelope needs a refresh
    private fun needsRefresh(envelopeData: EnvelopeData): Boolean {
        val currentTime = Calendar.getInstance().timeInMillis
        // Falls back to Constants.instance.timeout when no envelope configuration is present.
        val minimumRefreshTime =
            configurationProvider?.configuration?.envelope?.minimumRefreshTime ?: Constants.instance.timeout

        // A null lastRefreshTime never needs a refresh, so such an envelope is returned as is
        // unless it has expired.
        return envelopeData.lastRefreshTime?.let {
            (currentTime - it) > minimumRefreshTime
        } ?: false
    }

    // Helper function to load the existing envelope data from the database
    private suspend fun loadEnvelopeData(): EnvelopeData? {
        return database?.getEnvelope()
    }

}
