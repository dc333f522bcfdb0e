package ats

import app.consent.logFine
import app.consent.logInfo
import app.consent.logSevere
import app.consent.logWarning
import com.selmemex.ats.model.Envelope
import com.selmemex.ats.model.LREvent
import com.selmemex.ats.model.LRIdentifierData
import com.selmemex.ats.model.SdkStatus
import java.util.HashMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class AtsManagerHelper {

    private suspend fun CoroutineScope.getEnvelopeForIdentifier(
        identifierData: LRIdentifierData,
        salts: HashMap<String, String>?,
        startIndex: Int
    ) {
        var envelope: Envelope? = null
        try {
            withContext(Contexts.BG) {
                envelope = getEnvelopeForIdentifierBody(envelopeFetcher, salts, startIndex)
            }
            // A null envelope without an exception still reaches the callbacks, as an error.
            envelope?.let {
                AtsManager.notifyEnvelopeCallbacks(envelope = it, error = null, identifierData = identifierData)
            } ?: let {
                AtsManager.notifyEnvelopeCallbacks(
                    envelope = null,
                    error = AtsError("Unable to get the envelope for identifier."), identifierData = identifierData
                )
            }
        } catch (c: CancellationException) {
            // CancellationException is an Exception, so it must be caught first; a cancelled fetch
            // is only logged and reaches no callback.
            logFine(this, "Fetching envelope has been canceled.")
        } catch (e: Exception) {
            AtsManager.notifyEnvelopeCallbacks(
                envelope = null,
                error = AtsError("Error occurred while getting the envelope: ${e.message}"), identifierData = identifierData
            )
        }
    }

    /**
     * Reports the failure globally and also fails this caller's callback with the same message.
     */
    private fun initializeErrorHandler(callback: CompletionCallback) {
        AtsManager.reportError(AtsError("Unable to initialize ats library. Unknown error occurred."))
        callback.onCompletion(success = false, error = AtsError("Unable to initialize ats library. Unknown error occurred."))
    }

    /**
     * Failed checks throw IllegalArgumentException, which the handler below turns into ERROR
     * status and a failed completion.
     */
    private suspend fun CoroutineScope.loadSdk() {
        try {
            // perform the work that requires BG Thread.
            withContext(Contexts.BG) {
                AtsManager.emitEvent(LREvent.LOADING)

                // A null context fails the load through the same error path as the checks.
                AtsManager.context?.let {
                    if (AtsManager.configuration?.isTestMode == true) {
                        logWarning(
                            this, """
                            |
                           |-------------------------------------------------------------------
                           |SDK is in test mode.  'Test Mode' feature is to be deprecated soon.
                           |-------------------------------------------------------------------""".trimMargin()
                        )
                    }
                    // Configuration is fetched before fetchers and services are initialised.
                    AtsManager.fetchConfigurationOf()
                    logFine(this, AtsManager.getConfigService()?.configuration.toString())
                    AtsManager.initFetchers()
                    AtsManager.initServices()

                    val isAtsEnabledForDevice = AtsManager.checkIfCountryIsAtsEnabled()
                    if (!isAtsEnabledForDevice) {
                        throw IllegalArgumentException("Device country is not enabled in ATS placement.")
                    }

                    // The legal rule is stored before consent is checked against it.
                    val legalRule = AtsManager.getLegalRuleOf()
                    AtsManager.setLegalRule(legalRule)

                    val hasConsent = AtsManager.checkConsent(legalRule)
                    logFine(this, "Consent present: $hasConsent")

                    if (!hasConsent) {
                        throw IllegalArgumentException("No consent provided by user!")
                    }
                } ?: throw IllegalArgumentException("Context is null.")
            }

            // Readiness is marked only after the country and consent checks pass; bloom filter
            // work runs after it in a second background block.
            AtsManager.markReady()

            withContext(Contexts.BG) {
                val shouldRefreshBloomFilters = AtsManager.needToRefreshBloomFilters()
                logInfo(this, "Should refresh bloom filters: $shouldRefreshBloomFilters")
                if (shouldRefreshBloomFilters) {
                    // Auto sync counts as on only if every link in the chain is present and the
                    // flag is true; otherwise the host is asked to sync.
                    val isAutoSyncOn = AtsManager.getConfigService()?.configuration?.syncConfiguration?.isAutomaticSyncEnabled == true
                    if (isAutoSyncOn) {
                        AtsManager.syncBloomFilters(null)
                    } else {
                        AtsManager.emitEvent(LREvent.SHOULD_SYNCHRONIZE)
                    }
                } else {
                    // With no refresh due, a full sync is still signalled for an unapproved
                    // placement or when an API key exists.
                    if (AtsManager.isPlacementUnapproved() || AtsManager.hasApiKey()) {
                        AtsManager.emitEvent(LREvent.SYNC_FULL)
                    }
                }
            }
        } catch (c: CancellationException) {
            logFine(this, "Fetching configuration has been canceled.")
        } catch (e: Exception) {
            // localizedMessage may be null, so completion falls back to a fixed message.
            logSevere(this, e.localizedMessage)
            AtsManager.setSdkStatus(SdkStatus.ERROR)
            AtsManager.notifyCompletion(
                false, AtsError(e.localizedMessage ?: "Unknown error occurred!")
            )
        }
    }

    /**
     * Jobs are cancelled before state is cleared, and RESET is emitted only after data is deleted.
     */
    private suspend fun CoroutineScope.resetSdk() {
        AtsManager.cancelJobs()

        AtsManager.setSdkStatus(SdkStatus.NOT_INITIALIZED)
        AtsManager.setLegalRule(null)
        AtsManager.setDealIdStatus(null)
        AtsManager.setNoConsentRequired(false)
        AtsManager.deleteSdkData()
        AtsManager.resetState()
        AtsManager.emitEvent(LREvent.RESET)

        logWarning(

            this,
            "LRAts SDK has been reset. Please initialize it in order to start using it again."
        )
    }

    private fun setupLoggingToFile() {
        // Deletes the logs folder under the app's files directory; does nothing when local storage
        // is null.
        getLocalStorage()?.deleteRecursively("${AtsManager.context?.filesDir?.absolutePath}/logs/")
    }
}
