/*
 * Serves one bloom filter that ships as an app asset. syncBloomFilters copies the asset into the
 * source directory, and every other override depends on whether that copy exists, checked through
 * hasLocalFilter. Before a successful sync the cache counts as stale, both statuses are PARTIAL
 * and no cached filters are listed. After a successful sync the cache is fresh, both statuses are
 * FULL and a single fixed BloomFilterData entry is returned.
 */
package app.testmode

import bloomfilter.BloomFilterDatabase
import bloomfilter.BloomFilterNetworkProvider
import bloomfilter.BloomFilterProvider
import com.selmemex.ats.model.BloomFilterData
import com.selmemex.ats.model.BloomFilterResponse
import com.selmemex.ats.model.BloomFilterSyncStatus
import com.selmemex.ats.model.DealIDStatus
import app.config.storage.ConfigurationStorage
import app.consent.copyToFile
import app.consent.logFine
import java.io.File
import java.io.InputStream

class TestBloomFilterSource(
    httpProvider: BloomFilterNetworkProvider?,
    storage: BloomFilterDatabase?,
    configurationProvider: ConfigurationStorage?
) : BloomFilterProvider(httpProvider, storage, configurationProvider) {

    /**
     * The result argument is ignored, so staleness depends only on whether the copied file is on
     * disk.
     */
    override suspend fun isCacheStale(result: List<BloomFilterResponse?>?) = !hasLocalFilter()

    /**
     * Any failure, such as a missing asset, is logged and swallowed. Callers can tell a failed
     * sync from a successful one only through hasLocalFilter.
     */
    override suspend fun syncBloomFilters() {
        var fileInputStream: InputStream? = null

        try {
            // Get filter file from asset folder
            fileInputStream = getFileStore()?.context?.assets?.open("1000-hashed-binary.filter")
            val outputFile = File(getSource()?.directory, "1000-hashed-binary.filter")

            // Write to file storage, creating the directory if it is missing.
            if (getSource()?.directory?.exists() == false) getSource()?.directory?.mkdir()
            copyToFile(outputFile, fileInputStream)
        } catch (e: Exception) {
            logFine(this, "Error while reading file in test mode: ${e.message}")
        } finally {
            // The stream is closed whether or not the copy succeeds, and the null check covers a
            // failure before open returned.
            fileInputStream?.close()
        }
    }

    override suspend fun getDealIds(): List<String> = listOf("11111")

    override suspend fun getCachedBloomFilters(): List<BloomFilterData> {
        val cacheFile = File("${getSource()?.directory}${File.separator}1000-hashed-binary.filter")

        // The entry's deal id matches the single id from getDealIds, and its path points at the
        // copied file.
        return if (cacheFile.exists()) {
            listOf(BloomFilterData(
                "11111",
                cacheFile.path,
                "1000-hashed-binary.filter",
                "active",
                1,
                3726935034000,
                "110cced9-926f-4368-b298-824d10bb6277",
                1000,
                780,
                1675712634000,
                0.95,
                "ExampleVendor"
            ))
        } else {
            emptyList()
        }
    }

    override suspend fun getSyncStatus(forceRefresh: Boolean): BloomFilterSyncStatus =
        if (hasLocalFilter()) BloomFilterSyncStatus.FULL else BloomFilterSyncStatus.PARTIAL

    override suspend fun getDealIdStatus(forceRefresh: Boolean): DealIDStatus =
        if (hasLocalFilter()) DealIDStatus.FULL else DealIDStatus.PARTIAL

    fun hasLocalFilter(): Boolean = File("${getSource()?.directory}${File.separator}1000-hashed-binary.filter").exists()
}
