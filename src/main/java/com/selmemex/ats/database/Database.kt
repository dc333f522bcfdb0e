/*
 * Keeps the SDK's identity and deal data in four SQLite tables and maps rows to and from the model
 * classes. Each query and write runs on Dispatchers.IO through io(), so callers can suspend
 * without blocking. Writes build ContentValues with toValues(), and reads rebuild objects with the
 * Cursor extension functions. The nested dealStore object shares this helper's connection and
 * joins deal matches with cached filters in memory. The tables have no foreign keys, so deleting a
 * filter or a user must clear identifier_deal by hand, as deleteBloomFilter and deleteAll do.
 */
package com.selmemex.ats.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.dao.EnvelopeStore
import app.dao.IdentifierDealStore
import com.selmemex.ats.model.BloomFilterData
import com.selmemex.ats.model.EnvelopeData
import com.selmemex.ats.model.Identifier
import com.selmemex.ats.model.IdentifierDeal
import com.selmemex.ats.model.IdentifierWithDeals
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The SDK's database: the stored envelope, the user identifiers, the cached deal bloom filters
 * and the deals each identifier matched. In test mode it lives in memory only.
 */
class Database(context: Context, testMode: Boolean) :
    SQLiteOpenHelper(context, if (testMode) null else NAME, null, VERSION), EnvelopeStore {

    override fun onCreate(db: SQLiteDatabase) {
        // AUTOINCREMENT gives each new row a positive id; EnvelopeData.toValues() leaves id out
        // when it is 0 so that SQLite assigns one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `envelope` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER, `envelope19` TEXT, `envelope24` TEXT, `envelope25` TEXT, `envelope26` TEXT, `envelope27` TEXT, `lastRefreshTime` INTEGER, `createdAt` INTEGER)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `identifier` (`userId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sha1` TEXT, `sha256` TEXT, `md5` TEXT, `customId` TEXT, `type` TEXT, `usedForRegularAts` INTEGER, `usedForOnDeviceAts` INTEGER)")
        // dealId is the key, so insertBloomFilter with CONFLICT_REPLACE overwrites the cached row
        // for the same deal instead of adding a second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bloom_filter` (`dealId` TEXT PRIMARY KEY NOT NULL, `filePath` TEXT, `dealName` TEXT, `status` TEXT, `version` INTEGER, `expiryDate` INTEGER, `salt` TEXT, `inputSize` INTEGER, `sizeInBytes` INTEGER, `dateCreated` INTEGER, `accuracy` REAL, `creator` TEXT)")
        // The composite key allows one row per (userId, dealId) pair; inserting the same pair
        // again replaces it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `identifier_deal` (`userId` INTEGER NOT NULL, `dealId` TEXT NOT NULL, PRIMARY KEY(`userId`, `dealId`))")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version change drops all four tables and recreates them empty, so every cached
        // envelope, identifier, filter and match is lost.
        listOf("envelope", "identifier", "bloom_filter", "identifier_deal").forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
        onCreate(db)
    }

    // Envelope

    override suspend fun insert2(envelope: EnvelopeData) = io {
        // With id 0 the insert adds a new row; with an existing id, CONFLICT_REPLACE overwrites
        // that row.
        writableDatabase.insertWithOnConflict("envelope", null, envelope.toValues(), SQLiteDatabase.CONFLICT_REPLACE)
        // Returning Unit discards the row id, so the lambda, and therefore the override, has type
        // Unit.
        Unit
    }

    override suspend fun update(envelope: EnvelopeData) = io {
        // An envelope that was never stored has id 0, matches no row, and leaves the table
        // unchanged.
        writableDatabase.update("envelope", envelope.toValues(), "id = ?", arrayOf(envelope.id.toString()))
        Unit
    }

    override suspend fun deleteById(id: Long) = io {
        writableDatabase.delete("envelope", "id = ?", arrayOf(id.toString()))
        Unit
    }

    /** Deletes the user's identity data: the envelope, the identifiers and their deals. */
    override suspend fun deleteAll() = io {
        // bloom_filter is not touched here, so cached filters survive when the user's data is
        // cleared; removeAll clears that table too.
        writableDatabase.run {
            delete("envelope", null, null)
            delete("identifier", null, null)
            delete("identifier_deal", null, null)
        }
        Unit
    }

    override suspend fun getEnvelope(): EnvelopeData? = io {
        // Reads only the first row, in no set order, and returns null on an empty table; id is not
        // a constructor parameter, so it is set afterwards.
        readableDatabase.rawQuery("SELECT * FROM envelope LIMIT 1", null).use { c ->
            if (!c.moveToFirst()) null else EnvelopeData(
                c.longOrNull("userId"), c.stringOrNull("envelope19"), c.stringOrNull("envelope24"),
                c.stringOrNull("envelope25"), c.stringOrNull("envelope26"), c.stringOrNull("envelope27"),
                c.longOrNull("lastRefreshTime"), c.longOrNull("createdAt"),
            ).apply { id = c.getLong(c.getColumnIndexOrThrow("id")) }
        }
    }

    // Identifiers

    suspend fun getIdentifiers(): List<Identifier> = io {
        readableDatabase.rawQuery("SELECT * FROM identifier", null).use { c ->
            val list = ArrayList<Identifier>()
            // The cursor starts before the first row, so moveToNext visits every row; an empty
            // table gives an empty list.
            while (c.moveToNext()) list.add(c.toIdentifier())
            list
        }
    }

    // Bloom filters

    suspend fun getBloomFilters(): List<BloomFilterData> = io {
        readableDatabase.rawQuery("SELECT * FROM bloom_filter", null).use { c ->
            val list = ArrayList<BloomFilterData>()
            while (c.moveToNext()) list.add(c.toBloomFilter())
            list
        }
    }

    suspend fun getBloomFilter(dealId: String): BloomFilterData? = io {
        // dealId is the primary key, so at most one row can match.
        readableDatabase.rawQuery("SELECT * FROM bloom_filter WHERE dealId = ?", arrayOf(dealId)).use { c ->
            if (c.moveToFirst()) c.toBloomFilter() else null
        }
    }

    suspend fun insertBloomFilter(filter: BloomFilterData) = io {
        writableDatabase.insertWithOnConflict("bloom_filter", null, filter.toValues(), SQLiteDatabase.CONFLICT_REPLACE)
        Unit
    }

    /** Deletes the deal's filter and the matches made with it. */
    suspend fun deleteBloomFilter(dealId: String) = io {
        writableDatabase.run {
            delete("bloom_filter", "dealId = ?", arrayOf(dealId))
            delete("identifier_deal", "dealId = ?", arrayOf(dealId))
        }
        Unit
    }

    suspend fun updateDealFilter(dealId: String, filePath: String) = io {
        // Only filePath changes; an unknown dealId updates no row.
        val values = ContentValues().apply { put("filePath", filePath) }
        writableDatabase.update("bloom_filter", values, "dealId = ?", arrayOf(dealId))
        Unit
    }

    /** Deletes the filters whose expiry date (milliseconds) has passed. */
    suspend fun deleteExpiredBloomFilters() = io {
        // SQLite applies the INTEGER column's numeric affinity to the text argument, so the
        // comparison is numeric: expiryDate 1000 against now 2000 deletes the row. Rows with a
        // NULL expiry are kept, and their matches in identifier_deal stay; getAll later drops
        // matches that have no filter.
        val now = Calendar.getInstance().timeInMillis.toString()
        writableDatabase.delete("bloom_filter", "expiryDate IS NOT NULL AND expiryDate < ?", arrayOf(now))
        Unit
    }

    // Deals matched by identifiers

    suspend fun clearDealIds() = io {
        // Clears every match but keeps the identifiers and the filters.
        writableDatabase.delete("identifier_deal", null, null)
        Unit
    }

    /**
     * Returns the same object on every call.
     */
    fun dealDao(): IdentifierDealStore = dealStore

    private val dealStore = object : IdentifierDealStore {
        override suspend fun insert(identifierDeal: IdentifierDeal): Long = io {
            val values = ContentValues().apply {
                put("userId", identifierDeal.userId)
                put("dealId", identifierDeal.dealId)
            }
            // Returns the new row id, or -1 if the insert fails.
            writableDatabase.insertWithOnConflict("identifier_deal", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }

        override suspend fun deleteByUserIdAndDealId(userId: Long, dealId: String) = io {
            writableDatabase.delete("identifier_deal", "userId = ? AND dealId = ?", arrayOf(userId.toString(), dealId))
            Unit
        }

        override suspend fun deleteAll() = clearDealIds()

        override suspend fun getAll(): List<IdentifierWithDeals> {
            // Filters are loaded first and keyed by dealId so that each match can be looked up.
            val filters = getBloomFilters().associateBy { it.dealId }
            val deals = io {
                readableDatabase.rawQuery("SELECT userId, dealId FROM identifier_deal", null).use { c ->
                    val map = LinkedHashMap<Long, MutableList<String>>()
                    // Columns are read by position in the SELECT order, 0 userId and 1 dealId.
                    // Rows (1,a), (2,b), (1,c) give {1:[a,c], 2:[b]}, in the order users are first
                    // seen.
                    while (c.moveToNext()) map.getOrPut(c.getLong(0)) { ArrayList() }.add(c.getString(1))
                    map
                }
            }
            // Each Identifier carries only its userId, and its other fields are null. Matches
            // without a cached filter are dropped: user 1 with [a,c], where only a is cached, gets
            // [filter a]. Users with no match do not appear.
            return deals.map { (userId, dealIds) ->
                IdentifierWithDeals(
                    Identifier(null, null, null, null, null, null, null).apply { this.userId = userId },
                    dealIds.mapNotNull { filters[it] },
                )
            }
        }
    }

    /** Deletes everything the SDK stored. */
    suspend fun removeAll() = io {
        writableDatabase.run {
            // Unlike deleteAll, this also removes the cached filters.
            listOf("envelope", "identifier", "bloom_filter", "identifier_deal").forEach { delete(it, null, null) }
        }
        Unit
    }

    /**
     * Moves blocking SQLite calls off the caller's thread; the block itself must not suspend.
     */
    private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { block() }

    private fun EnvelopeData.toValues() = ContentValues().apply {
        if (id != 0L) put("id", id)
        // A null value is stored as SQL NULL.
        put("userId", userId)
        put("envelope19", envelope19)
        put("envelope24", envelope24)
        put("envelope25", envelope25)
        put("envelope26", envelope26)
        put("envelope27", envelope27)
        put("lastRefreshTime", lastRefreshTime)
        put("createdAt", createdAt)
    }

    private fun BloomFilterData.toValues() = ContentValues().apply {
        put("dealId", dealId)
        put("filePath", filePath)
        put("dealName", dealName)
        put("status", status)
        put("version", version)
        put("expiryDate", expiryDate)
        put("salt", salt)
        put("inputSize", inputSize)
        put("sizeInBytes", sizeInBytes)
        put("dateCreated", dateCreated)
        put("accuracy", accuracy)
        put("creator", creator)
    }

    /**
     * Maps SQL NULL to null; a missing column throws IllegalArgumentException.
     */
    private fun Cursor.stringOrNull(column: String): String? =
        getColumnIndexOrThrow(column).let { if (isNull(it)) null else getString(it) }

    private fun Cursor.longOrNull(column: String): Long? =
        getColumnIndexOrThrow(column).let { if (isNull(it)) null else getLong(it) }

    /**
     * The flag columns are read as Long and narrowed to Int; userId is read as a non-null Long.
     */
    private fun Cursor.toIdentifier() = Identifier(
        stringOrNull("sha1"), stringOrNull("sha256"), stringOrNull("md5"), stringOrNull("customId"),
        stringOrNull("type"), longOrNull("usedForRegularAts")?.toInt(), longOrNull("usedForOnDeviceAts")?.toInt(),
    ).apply { userId = getLong(getColumnIndexOrThrow("userId")) }

    /**
     * dealId is read without a null check because its column is NOT NULL; accuracy is the only
     * REAL column, so it is read inline with getDouble.
     */
    private fun Cursor.toBloomFilter() = BloomFilterData(
        getString(getColumnIndexOrThrow("dealId")), stringOrNull("filePath"), stringOrNull("dealName"),
        stringOrNull("status"), longOrNull("version")?.toInt(), longOrNull("expiryDate"), stringOrNull("salt"),
        longOrNull("inputSize")?.toInt(), longOrNull("sizeInBytes"), longOrNull("dateCreated"),
        getColumnIndexOrThrow("accuracy").let { if (isNull(it)) null else getDouble(it) }, stringOrNull("creator"),
    )

    companion object {
        private const val NAME = "selmemex_ats.db"
        // Raising this runs onUpgrade on existing installs, which wipes every table.
        private const val VERSION = 1
    }
}
