package bloomfilter

import app.dao.IdentifierDealStore
import com.selmemex.ats.database.Database
import com.selmemex.ats.model.BloomFilterData
import com.selmemex.ats.model.Identifier

/**
 * The bloom-filter side of the SDK's database. Without a database every read gives null and every
 * write does nothing.
 */
class BloomFilterDatabase(private val database: Database?) {

    /** The stored identifiers, to be matched against newly downloaded deal filters. */
    suspend fun getDealIds(): List<Identifier>? = database?.getIdentifiers()

    suspend fun getBloomFilters(): List<BloomFilterData>? = database?.getBloomFilters()

    suspend fun getBloomFilter(dealId: String): BloomFilterData? = database?.getBloomFilter(dealId)

    suspend fun insertBloomFilter(filter: BloomFilterData) {
        database?.insertBloomFilter(filter)
    }

    suspend fun deleteBloomFilter(dealId: String) {
        database?.deleteBloomFilter(dealId)
    }

    suspend fun updateDealFilter(dealId: String, filePath: String) {
        database?.updateDealFilter(dealId, filePath)
    }

    fun dealDao(): IdentifierDealStore? = database?.dealDao()
}
