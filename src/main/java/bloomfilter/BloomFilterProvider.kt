package bloomfilter

import com.selmemex.ats.model.BloomFilterData
import com.selmemex.ats.model.BloomFilterResponse
import com.selmemex.ats.model.BloomFilterSyncStatus
import com.selmemex.ats.model.DealIDStatus
import com.selmemex.ats.model.Identifier
import com.selmemex.ats.model.IdentifierDeal
import filters.BloomFilter
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.config.storage.ConfigurationStorage

open class BloomFilterProvider(private val source: BloomFilterNetworkProvider?, private val database: BloomFilterDatabase?, private val fileStore: ConfigurationStorage?) {
    
    /**
     * Compares cached bloom filters with a list of active filters to determine if the cache is stale.
     *
     * @param activeFilters list of [BloomFilterResponse]s to compare with cached filters
     * @return `true` if any active filter is not cached or has another version than the cached one, `false` if no changes were detected, and `null` if no active filters were provided
     */
    open suspend fun isCacheStale(activeFilters: List<BloomFilterResponse?>?): Boolean? {
        // A null list gives null rather than false, and the status methods report that as an
        // error. An empty list gives false.
        if (activeFilters == null) return null
        val cachedFilters = getCachedBloomFilters()
        for (activeFilter in activeFilters) {
            // If nothing is cached, every active filter counts as missing, so any non-empty list
            // is stale.
            val matchingCachedFilter = cachedFilters?.firstOrNull { it.dealId == activeFilter?.dealId }
            if (matchingCachedFilter == null || matchingCachedFilter.version != activeFilter?.version) {
                return true
            }
        }
        return false
    }

    /**
     * Synchronizes the local bloom filters with the server's active filters.
     *
     * - Retrieves the list of active filters from the server.
     * - Compares it with the locally cached filters and detects changes.
     * - Updates or inserts filters in the local database as needed.
     * - Initiates binary downloads for new or updated filters.
     */
    open suspend fun syncBloomFilters() {
        val activeFilters = source?.fetchActiveFilters()

        // Only a definite true goes on. Null (no source or no response) and false both leave the
        // database untouched.
        if (isCacheStale(activeFilters) != true) {
            return
        }

        // If we reach here, there are changes to process
        val cachedDealIds = database?.getDealIds()

        // The cache is read again on each pass instead of being reused, so rows inserted earlier
        // in this loop are seen by later entries.
        activeFilters?.forEach { filter ->
            val existingFilter = getCachedBloomFilters()?.find { it.dealId == filter?.dealId }

            when {
                // No previous record exists in local database, add it
                existingFilter == null -> {
                    // Server times are multiplied by 1000 to store milliseconds, e.g.
                    // 1_700_000_000 becomes 1_700_000_000_000. This matches the Calendar millis
                    // that removeExpiredBloomFilters compares against.
                    val newFilter = BloomFilterData(
                        dealId = filter?.dealId ?: "",
                        filePath = null,
                        dealName = filter?.dealName,
                        status = filter?.status,
                        version = filter?.version,
                        expiryDate = filter?.expiryDate?.times(1000),
                        salt = filter?.salt,
                        inputSize = filter?.inputSize,
                        sizeInBytes = filter?.sizeInBytes,
                        dateCreated = filter?.dateCreated?.times(1000),
                        accuracy = filter?.accuracy,
                        creator = filter?.creator
                    )

                    // filePath stays null until a download succeeds and updateDealFilter records
                    // the path.
                    database?.insertBloomFilter(newFilter)
                    // Start binary download for new filter
                    val binaryUrl = "https://api-prod.example/bloom-filters-mobile/bloom-filter-binary/${filter?.dealName}"
                    // The result is handled in launchBinaryUpdate. A failed download deletes this
                    // new row, so the next isCacheStale finds it missing and syncs again.
                    source?.downloadFile(binaryUrl) { isBinaryDownloaded, dealBloomFilter ->
                        launchBinaryUpdate(filter?.dealId, isBinaryDownloaded, dealBloomFilter, cachedDealIds)
                    }
                }

                // Record exists but version differs, update it
                existingFilter.version != filter?.version -> {
                    // Explicitly remove old local filter
                    database?.deleteBloomFilter(existingFilter.dealId)

                    // Delete file from storage
                    fileStore?.deleteFile(existingFilter.filePath)

                    // Store the new version of the filter
                    val updatedFilter = BloomFilterData(
                        dealId = filter?.dealId ?: "",
                        filePath = null,
                        dealName = filter?.dealName,
                        status = filter?.status,
                        version = filter?.version,
                        expiryDate = filter?.expiryDate?.times(1000),
                        salt = filter?.salt,
                        inputSize = filter?.inputSize,
                        sizeInBytes = filter?.sizeInBytes,
                        dateCreated = filter?.dateCreated?.times(1000),
                        accuracy = filter?.accuracy,
                        creator = filter?.creator
                    )

                    // The old row and its file were removed just above, so this insert stands in
                    // for them. filePath is null until the new download finishes.
                    database?.insertBloomFilter(updatedFilter)

                    // Start new binary download for updated filter
                    val binaryUrl = "https://api-prod.example/bloom-filters-mobile/bloom-filter-binary/${filter?.dealName}"
                    source?.downloadFile(binaryUrl) { isBinaryDownloaded, dealBloomFilter ->
                        launchBinaryUpdate(filter?.dealId, isBinaryDownloaded, dealBloomFilter, cachedDealIds)
                    }
                }
            }
        }
    }

    /**
     * Null and blank deal IDs are dropped.
     */
    open suspend fun getDealIds(): List<String>? =
        source?.fetchActiveFilters()?.mapNotNull { it?.dealId?.takeIf { id -> id.isNotBlank() } }

    /**
     * Retrieves cached bloom filters from the local database.
     *
     * @return a list of cached [BloomFilterData]s, or null if they are not available
     */
    open suspend fun getCachedBloomFilters() : List<BloomFilterData>? = database?.getBloomFilters()

    /**
     * Retrieves the synchronization status for server filters.
     *
     * @param isOffline `true` if the device is offline
     * @return the resulting [BloomFilterSyncStatus]
     */
    open suspend fun getSyncStatus(isOffline: Boolean): BloomFilterSyncStatus {
        val activeFilters = source?.fetchActiveFilters()
        val hasChanged = isCacheStale(activeFilters)
        val cachedFilters = getCachedBloomFilters()

        // Deal IDs come from the local cache. Below they are checked against the server list, to
        // catch cached deals that are no longer active.
        val cachedDealIds = getDealIDsFromCachedBloomFilters()
        val activeFilterIds = source?.fetchActiveFilters()?.map { it?.dealId }

        // Order matters. Offline wins first. Then no server list, or a stale cache with nothing
        // cached, is an error. A stale cache with something cached is partial, and cached deals
        // missing from the active list are also partial.
        return when {
            isOffline -> BloomFilterSyncStatus.ERROR
            hasChanged == null || (cachedFilters.isNullOrEmpty() && hasChanged) -> BloomFilterSyncStatus.ERROR
            hasChanged -> BloomFilterSyncStatus.PARTIAL
            activeFilterIds?.containsAll(cachedDealIds) == false -> BloomFilterSyncStatus.PARTIAL
            else -> BloomFilterSyncStatus.FULL
        }
    }

    /**
     * Same checks as getSyncStatus, except offline gives OFFLINE and cached deals absent from the
     * active list are not checked.
     */
    open suspend fun getDealIdStatus(isOffline: Boolean): DealIDStatus {
        val activeFilters = source?.fetchActiveFilters()
        val hasChanged = isCacheStale(activeFilters)
        val cachedFilters = getCachedBloomFilters()
        return when {
            isOffline -> DealIDStatus.OFFLINE
            hasChanged == null || (cachedFilters.isNullOrEmpty() && hasChanged) -> DealIDStatus.ERROR
            hasChanged -> DealIDStatus.PARTIAL
            else -> DealIDStatus.FULL
        }
    }

    /**
     * Retrieves the database used for storing cached bloom filters.
     *
     * @return the [BloomFilterDatabase] instance, or null if not available
     */
    fun getDatabase(): BloomFilterDatabase? = database

    fun getSource(): BloomFilterNetworkProvider? = source

    fun getFileStore(): ConfigurationStorage? = fileStore

    /**
     * Removes a bloom filter and its associated data from the database.
     *
     * @param dealID the deal ID of the bloom filter to be removed
     */
    suspend fun removeBloomFilter(dealID: String) {
        // Only the database row is removed. Callers that also hold a file delete it separately, as
        // removeExpiredBloomFilters does.
        database?.deleteBloomFilter(dealID)
    }

    /**
     * Retrieves a list of deal IDs from the cached bloom filters.
     *
     * @return a list of deal IDs
     */
    suspend fun getDealIDsFromCachedBloomFilters(): List<String> {
        // Returns an empty list, never null, when nothing is cached.
        val dealIds = ArrayList<String>()
        getCachedBloomFilters()?.forEach {
            dealIds.add(it.dealId)
        }
        return dealIds
    }

    /**
     * Launches a coroutine to update the bloom filter binary or delete it based on whether the download was successful.
     *
     * - If the binary download was successful, updates the deal filter and the cached deals.
     * - If the binary download failed, deletes the bloom filter of the deal from the database.
     *
     * @param filterDealID the deal ID of the downloaded filter
     * @param isBinaryDownloaded `true` if binary download was successful, `false` otherwise
     * @param dealBloomFilter the local file path to the deal bloom filter
     * @param identifiers list of identifiers to process after a successful download
     */
    private fun launchBinaryUpdate(
        filterDealID: String?,
        isBinaryDownloaded: Boolean,
        dealBloomFilter: String?,
        identifiers: List<Identifier>?,
    ) {
        // A new scope not tied to the caller, so syncBloomFilters returns before these updates
        // finish.
        CoroutineScope(Dispatchers.IO).launch {
            if (!isBinaryDownloaded) {
                // Delete the bloom filter of the deal from the database
                database?.deleteBloomFilter(filterDealID ?: "")
                return@launch
            }
            // Update cached deal filter
            database?.updateDealFilter(filterDealID ?: "", dealBloomFilter ?: "")
            updateCachedDeals(identifiers, filterDealID, dealBloomFilter)
        }
    }

    /**
     * Removes expired bloom filters from the local database and file storage.
     *
     * Iterates through all cached bloom filters and removes those past their expiry date.
     */
    suspend fun removeExpiredBloomFilters() {
        // Milliseconds, the same unit stored by the times(1000) conversion during sync.
        val currentTimeInMillis = Calendar.getInstance().timeInMillis

        // The comparison below is strictly greater, so a filter whose expiry equals the current
        // time is kept.
        getCachedBloomFilters()?.forEach { filter ->
            if (filter.expiryDate != null && currentTimeInMillis > filter.expiryDate) {
                // Remove bloom filter if expiry date is exceeded
                removeBloomFilter(filter.dealId)
                // filePath may be null if the binary never finished downloading.
                fileStore?.deleteFile(filter.filePath)
            }
        }
    }

    /**
     * Updates the cached deal filters in the database with the specified bloom filter data.
     *
     * @param identifiers List of identifiers associated with the deal filter.
     * @param dealID The deal ID of the bloom filter to update.
     * @param dealBloomFilter Path to the deal's bloom filter file.
     */
    private suspend fun updateCachedDeals(
        identifiers: List<Identifier>?,
        dealID: String?,
        dealBloomFilter: String?,
    ) {
        // Without identifiers, a deal ID or a file path there is nothing to match.
        if (identifiers.isNullOrEmpty() || dealID.isNullOrBlank() || dealBloomFilter == null) {
            return
        }

        val dealFile = File(dealBloomFilter)
        // Returns silently, and the path written by updateDealFilter stays in the row.
        if (!dealFile.exists()) {
            return
        }

        val filter = database?.getBloomFilter(dealID)
        // A missing row falls back to an empty salt, input size 0 and accuracy 0.0.
        val deal = BloomFilter(dealFile.readBytes(), filter?.salt ?: "", filter?.inputSize ?: 0, filter?.accuracy ?: 0.0)

        identifiers.forEach { operation ->
            if (operation.md5 != null && deal.contains(operation.md5)) {
                database?.dealDao()?.insert(IdentifierDeal(operation.userId, dealID))
            } else {
                database?.dealDao()?.deleteByUserIdAndDealId(operation.userId, dealID)
            }
        }
    }
}
