/*
 * Declares a single suspending operation that deletes the account when awaited.
 */
package com.jalbenor.dictionary.domain.repositories

interface AccountRepository {
    suspend fun deleteAccount()
}
