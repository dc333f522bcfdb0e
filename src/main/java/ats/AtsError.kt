package ats

/**
 * An error of the identity SDK, reported to the callbacks with a readable message.
 */
data class AtsError(val message: String)
