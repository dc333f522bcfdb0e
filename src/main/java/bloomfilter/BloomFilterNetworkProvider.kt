/*
 * Downloads a bloom filter file with Android's DownloadManager and fetches the list of active
 * filters from the server API. downloadFile queues a hidden download that carries the access
 * headers. It then polls that download's status in a loop until the download fails, succeeds or
 * stalls, and reports one outcome through the callback. On success, copyDownloadedFile copies the
 * content into directory under the URI's last path segment, and deleteDownloadEntry removes the
 * DownloadManager's own copy. fetchActiveFilters stores the server's list in activeFilters, which
 * only this class can set.
 */
package bloomfilter

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import app.consent.copyToFile
import app.consent.logFine
import app.consent.logWarning
import ats.AtsManagerHelper
import ats.ConfigurationProvider
import ats.network.AtsApiClient
import com.selmemex.ats.model.BloomFilterResponse
import com.selmemex.ats.model.LRAtsConfiguration
import kotlinx.coroutines.delay
import java.io.File

/**
 * Every collaborator is nullable. A null downloadManager makes downloadFile report failure, and a
 * null networkApi makes fetchActiveFilters return the previous activeFilters value.
 */
class BloomFilterNetworkProvider(
    private val configManager: ConfigurationProvider?,
    private val configuration: LRAtsConfiguration?,
    private val networkApi: AtsApiClient?,
    private val downloadManager: DownloadManager?,
    private val contentResolver: ContentResolver?,
    val directory: File?,
) {
   /**
    * Holds the body of the last successful fetch. A failed fetch returns null without touching it,
    * so an earlier list stays.
    */
   var activeFilters: List<BloomFilterResponse>? = null
       private set

    @SuppressLint("Range")
    suspend fun downloadFile(uri: String, callback: DownloadCallback) {
        logFine(this,"Download started for: $uri")
        val syncConfig = (configManager?.getConfiguration())?.syncConfiguration

        // The file name is the text after the last '/', so "a/b/filter.bin" gives "filter.bin".
        // With no '/', lastIndexOf returns -1 and the whole string is used.
        val name = uri.substring(uri.lastIndexOf('/') + 1)

        logFine(this,
            "App in foreground: ${AtsManagerHelper.isTestAllowed()}"
        )

        // With no downloadManager the id falls back to -1. The query below then also yields null,
        // and the callback reports failure.
        val downloadFileId: Long =
            downloadManager?.enqueue(DownloadManager.Request(Uri.parse(uri))
                .setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_HIDDEN
                ) // Visibility of the download Notification
                .setTitle(name).setDescription("Downloading")
                .setAllowedOverMetered(syncConfig?.useMobileNetwork == true)
                .setAllowedOverRoaming(true)
                .addRequestHeader("sdk-access-key", configuration?.apiKey)
                .addRequestHeader("sdkConfigId", configuration?.configID)
                .let {
                    // setRequiresDeviceIdle exists only from API 24. On older versions the request
                    // is sent as built above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        it.setRequiresDeviceIdle(syncConfig?.isBackgroundSyncEnabled == true)
                            .setRequiresCharging(false)
                    } else {
                        it
                    }
                }

            ) ?: -1

        var isFinishing = false
        // Last percentage seen while running, so a progress line is logged only when the value
        // rises.
        var progress = 0
        // Set after the first pending/paused wait; a later wait ends polling
        var hasWaited = false
        // Polling ends only on failure, success, an exception, a missing download, or a second
        // pending/paused status.
        while (!isFinishing) {
            val cursor =
                downloadManager?.query(DownloadManager.Query().setFilterById(downloadFileId))

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Any status not listed here just loops again and queries the download
                        // anew.
                        when (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                            DownloadManager.STATUS_FAILED -> {
                                logFine(this,"Download failed.")
                                callback.onResult(false, null)
                                isFinishing = true
                            }

                            DownloadManager.STATUS_PAUSED -> {
                                logFine(this,"Download paused")
                                // The first pending or paused status waits 500 ms and keeps
                                // polling. Any later one, even after some running polls, ends with
                                // failure. For example, pending then running then paused fails on
                                // the paused status, after its 500 ms delay.
                                delay(500)
                                if (hasWaited) {
                                    callback.onResult(false, null)
                                    isFinishing = true
                                }
                                hasWaited = true
                            }

                            DownloadManager.STATUS_PENDING -> {
                                logFine(this,"Download pending")
                                delay(500)
                                if (hasWaited) {
                                    callback.onResult(false, null)
                                    isFinishing = true
                                }
                                hasWaited = true
                            }

                            DownloadManager.STATUS_RUNNING -> {
                                val totalBytes: Long =
                                    cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))

                                if (totalBytes > 0) {
                                    val downloadProgress =
                                        cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))

                                    // Integer division truncates, so 512 of 2048 bytes gives 25,
                                    // and 2047 of 2048 gives 99.
                                    val newProgress = ((downloadProgress * 100L) / totalBytes).toInt()

                                    if (progress < newProgress) {
                                        logFine(this, "Downloaded: $newProgress%")
                                        logFine(this,"File size: $totalBytes B")
                                    }
                                    progress = newProgress
                                }
                            }

                            DownloadManager.STATUS_SUCCESSFUL -> {
                                logFine(this,"Download finished for: $uri")
                                // The copy runs before the callback, so the path reported with
                                // true points at the file just written.
                                copyDownloadedFile(cursor, name)
                                callback.onResult(true, File(directory, name).path)
                                isFinishing = true
                            }
                        }
                    } else {
                        // No row for this id, for example id -1 or a removed download, counts as
                        // failure.
                        callback.onResult(false, null)
                        isFinishing = true
                    }
                } catch (e: Exception) {
                    // Errors from column reads or from the copy become a false result. The finally
                    // block closes each per-iteration cursor in every case.
                    logWarning(this,"Bloom filter download failed. ${e.message}")
                    callback.onResult(false, null)
                    isFinishing = true
                } finally {
                    cursor.close()
                }
            } else {
                callback.onResult(false, null)
                isFinishing = true
            }
        }

    }

    @SuppressLint("Range")
    fun copyDownloadedFile(cursor: Cursor, name: String) {
        // The status is checked again here because the method is public and may receive any
        // cursor. A cursor that is not successful is left alone.
        if (cursor.moveToFirst()) {
            val columnState = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)

            val state: Int = cursor.getInt(columnState)
            if (DownloadManager.STATUS_SUCCESSFUL == state) {
                val fileUri = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                val filePath: String = cursor.getString(fileUri)
                val uriString: Uri = Uri.parse(filePath)

                // mkdir creates only the last directory level, not missing parents.
                if (directory != null && !directory.exists()) {
                    directory.mkdir()
                }
                val file = File(directory, name)

                val inputStream = contentResolver?.openInputStream(uriString)

                file.copyToFile(inputStream)
                // After the copy, the DownloadManager's local file is deleted through its content
                // URI, so only the copy in directory remains.
                deleteDownloadEntry(uriString)
            }
        }
    }

    fun deleteDownloadEntry(uri: Uri) {
        try {
            // delete returns the number of rows removed. Without a contentResolver the result is
            // null and is only logged.
            val delete = contentResolver?.delete(uri, null, null)

            logFine(this, "Rows deleted: $delete, $uri")

        } catch (e: Exception) {
            logWarning(this, "BF file delete failed. ${e.message}")
        }
    }

    /**
     * Fetches a list of active BloomFilterResponse objects from the server.
     *
     * @return A list of active BloomFilterResponse objects, or null if there was an error.
     */
    suspend fun fetchActiveFilters(): List<BloomFilterResponse>? {
        logFine(this, "Active deals fetching started...")
        try {
            // The API key is passed as-is and may be null, while a missing configID becomes an
            // empty string.
            val fetchResult = networkApi?.bloomFilterService?.fetchBloomFilters(
                configuration?.apiKey,
                configuration?.configID.orEmpty()
            )
            if (fetchResult?.isSuccessful() == true) {
                // A successful response with no body stores null, and null is then returned.
                activeFilters = fetchResult.body()
                logFine(this,"Active deals fetched: $activeFilters")
            } else {
                logWarning(this, "Error while fetching active bloom filters. ${fetchResult?.errorBody()}")
                return null
            }
        } catch (e: Exception) {
           logWarning(this, "Error while fetching active bloom filters. ${e.message}")
            return null
        }
        return activeFilters
    }
}
