/*
 * Extension functions on any object that log through a java.util.logging Logger named after the
 * receiver's simple class name. A null message is logged as an empty string, and each call looks
 * the logger up again.
 */
package app.consent

import java.util.logging.Level
import java.util.logging.Logger

inline fun Any.getLogger(): Logger = Logger.getLogger(this::class.java.simpleName)

inline fun Any.logFine(message: String?) = getLogger().log(Level.FINE, message.orEmpty())

inline fun Any.logSevere(message: String?) = getLogger().log(Level.SEVERE, message.orEmpty())

inline fun Any.logSevereWithThrowable(message: String?, thrown: Throwable?) =
    getLogger().log(Level.SEVERE, message.orEmpty(), thrown)

inline fun Any.logInfo(message: String?) = getLogger().log(Level.INFO, message.orEmpty())

inline fun Any.logWarning(message: String?) = getLogger().log(Level.WARNING, message.orEmpty())
