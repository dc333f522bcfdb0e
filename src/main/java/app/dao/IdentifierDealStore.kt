/*
 * Declares suspending storage calls for identifier-deal rows; a row is removed by user id and deal
 * id together.
 */
package app.dao

import com.selmemex.ats.model.IdentifierDeal
import com.selmemex.ats.model.IdentifierWithDeals

/**
 * The deals each identifier matched.
 */
interface IdentifierDealStore {
    suspend fun insert(identifierDeal: IdentifierDeal): Long

    suspend fun deleteByUserIdAndDealId(userId: Long, dealId: String)

    suspend fun deleteAll()

    suspend fun getAll(): List<IdentifierWithDeals>
}
