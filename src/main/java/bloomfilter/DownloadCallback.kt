package bloomfilter

/**
 * Told whether a bloom filter binary was downloaded, and the local path it was copied to.
 */
fun interface DownloadCallback {
    fun onResult(isDownloaded: Boolean, filePath: String?)
}
