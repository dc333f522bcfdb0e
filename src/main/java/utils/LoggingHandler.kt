package utils

import app.consent.logFine
import app.consent.logInfo
import app.consent.logSevere
import app.consent.logSevereWithThrowable
import app.consent.logWarning

/**
 * The SDK's log calls, written as java.util.logging records under the source's class name (see
 * [LogConfiguration]).
 */
object LoggingHandler {

    fun log(source: Any, message: String?) = source.logFine(message)

    fun logInfo(source: Any, message: String?) = source.logInfo(message)

    fun logWarning(source: Any, message: String?) = source.logWarning(message)

    fun logSevere(source: Any, message: String?) = source.logSevere(message)

    fun logSevereWithThrowable(source: Any, message: String?, thrown: Throwable?) =
        source.logSevereWithThrowable(message, thrown)
}
