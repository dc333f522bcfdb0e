package com.selmemex.ats.model

/**
 * A user identifier an envelope can be fetched for.
 */
abstract class LRIdentifierData {
    abstract fun isValid(): IdentifierValidation
}
