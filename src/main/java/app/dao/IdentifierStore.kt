package app.dao

/**
 * The identifiers kept for on-device deal matching.
 */
interface IdentifierStore {
    suspend fun deleteAll()
}
