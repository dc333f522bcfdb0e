/*
 * Tracks the download state of a single Play Asset Delivery pack and exposes it as volatile flags
 * plus callbacks to registered listeners. On construction a background coroutine queries the
 * pack's current status once, sets the flags and marks the object initialized. downloadNewContent
 * registers the internal state listener before asking Play to fetch the pack. Each status update
 * then rewrites all three flags and passes progress, Wi-Fi waits, completion, failure or
 * cancellation on to every listener, and the internal listener unregisters itself on completion,
 * failure or cancellation. deleteContentIfNeeded removes the pack depending on the subscription,
 * and getAbsoluteAssetPath resolves paths inside the installed pack.
 */
package com.jalbenor.dictionary.domain.usecases

import android.util.Log
import com.google.android.play.core.assetpacks.AssetPackManager
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener
import com.google.android.play.core.assetpacks.model.AssetPackStatus
import com.google.android.play.core.ktx.requestFetch
import com.google.android.play.core.ktx.requestPackStates
import com.google.android.play.core.ktx.requestRemovePack
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.bean.MWSubscription
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.apache.commons.io.FilenameUtils
import timber.log.Timber

class PlayAssetDeliveryUseCase(val application: JalbeNorDictionary) {
    
    /**
     * Receives events mirrored from the internal AssetPackStateUpdateListener; percentProgress is
     * the downloaded fraction truncated to a whole percent.
     */
    interface Listener {
        fun onDownloadProgressUpdate(percentProgress: Int)
        fun onWaitingWifi()
        fun onDownloadCanceled()
        fun onDownloadFailed()
        fun onDownloadCompleted()
    }
    
    companion object {
        const val TAG = "[PlayAssetDelivery]"
        /**
         * Every request in this class names this one pack, so all state and paths refer to it
         * alone.
         */
        private val downloadableContentAssetPack = "mwdeltaspack"
    }
    
    /**
     * The internal state listener is registered and unregistered on this same instance, so
     * replacing it while a download is running would leave the old registration in place.
     */
    var assetPackManager: AssetPackManager = AssetPackManagerFactory.getInstance(application)
    
    /**
     * Written from the init coroutine and from Play state callbacks and read by callers, hence
     * volatile; each code path that sets the three status flags leaves at most one of them true.
     */
    @Volatile
    private var _isDownloading = false
    @Volatile
    private var _isDownloaded = false
    @Volatile
    private var _isWaitingForWIFI = false
    /**
     * Becomes true only when initState finishes or finds no entry for the pack; it stays false if
     * the startup query throws.
     */
    @Volatile
    private var _wasInitialized = false
    
    val isDownloading
        get() = _isDownloading
    val isDownloaded
        get() = _isDownloaded
    val isWaitingForWIFI
        get() = _isWaitingForWIFI
    val wasInitialized
        get() = _wasInitialized
    
    /**
     * Plain ArrayList with no synchronization; listeners are notified in insertion order, and one
     * added twice is called twice.
     */
    val listeners: MutableList<Listener> = ArrayList()
    
    init {
        // Runs the startup query in an unscoped coroutine on the default dispatcher; until it
        // ends, every flag, including wasInitialized, reads false.
        CoroutineScope(Dispatchers.Default).launch {
            try {
                initState()
            } catch (throwable: Throwable) {
                Timber.tag(TAG).e(throwable)
                Log.e(TAG, throwable.message ?: "no message error")
            }
        }
    }
    
    /**
     * Each branch overwrites all three flags, so the current state always reflects only the latest
     * status received.
     */
    private val listener = AssetPackStateUpdateListener { state ->
        when (state.status()) {
            
            /** The asset pack state is unknown. */
            AssetPackStatus.UNKNOWN -> {
                Timber.tag(TAG).w("unknown")
                _isDownloading = false
                _isDownloaded = false
                _isWaitingForWIFI = false
            }
            
            /** The asset pack download is pending or in progress. */
            AssetPackStatus.PENDING,
            AssetPackStatus.TRANSFERRING,
            AssetPackStatus.DOWNLOADING -> {
                // Example: 3,000,000 of 12,000,000 bytes gives 25.0, which listeners receive as
                // 25; with a total of 0 the double division gives NaN or Infinity, which toInt
                // maps to 0 or Int.MAX_VALUE.
                val percentDone = state.bytesDownloaded() * 100.0 / state.totalBytesToDownload()
                Timber.tag(TAG).d("PercentDone= %s", String.format("%.2f", percentDone))
                Timber.tag(TAG).w("downloading")
                _isDownloading = true
                _isDownloaded = false
                _isWaitingForWIFI = false
                listeners.forEach { listener ->
                    listener.onDownloadProgressUpdate(percentDone.toInt())
                }
            }
            
            /** The asset pack has been downloaded and is ready to use. */
            AssetPackStatus.COMPLETED -> {
                Timber.tag(TAG).i("download completed")
                // Unregisters before notifying, so later updates for the pack no longer touch the
                // flags until downloadNewContent registers again.
                unregisterListener()
                _isDownloading = false
                _isDownloaded = true
                _isWaitingForWIFI = false
                listeners.forEach { listener ->
                    listener.onDownloadCompleted()
                }
            }
            
            /** Asset pack download has failed. */
            AssetPackStatus.FAILED -> {
                unregisterListener()
                Timber.tag(TAG).w("download failed")
                _isDownloading = false
                _isDownloaded = false
                _isWaitingForWIFI = false
                listeners.forEach { listener ->
                    listener.onDownloadFailed()
                }
            }
            
            /** Asset pack download has been cancelled. */
            AssetPackStatus.CANCELED -> {
                unregisterListener()
                Timber.tag(TAG).w("download canceled")
                _isDownloading = false
                _isDownloaded = false
                _isWaitingForWIFI = false
                listeners.forEach { listener ->
                    listener.onDownloadCanceled()
                }
            }
            
            /** Asset pack download is waiting for Wi-Fi. */
            AssetPackStatus.WAITING_FOR_WIFI -> {
                Timber.tag(TAG).w("waiting wi-fi")
                _isDownloading = false
                _isDownloaded = false
                _isWaitingForWIFI = true
                listeners.forEach { listener ->
                    listener.onWaitingWifi()
                }
            }
            
            // Like UNKNOWN, this resets the flags without notifying any listener.
            AssetPackStatus.NOT_INSTALLED -> {
                Timber.tag(TAG).w("package not installed")
                _isDownloading = false
                _isDownloaded = false
                _isWaitingForWIFI = false
            }
        }
    }
    
    /**
     * Maps the pack's current status onto the flags without notifying listeners; only the
     * in-progress statuses, COMPLETED and WAITING_FOR_WIFI set a flag, and every other status
     * leaves all three false.
     */
    private suspend fun initState() {
        
        _isDownloading = false
        _isDownloaded = false
        _isWaitingForWIFI = false
        
        val stateResult = assetPackManager.requestPackStates(listOf(downloadableContentAssetPack))
        val state = stateResult.packStates()[downloadableContentAssetPack]
        // A missing entry for the pack still counts as initialized, with all flags false.
        if (state == null) {
            _wasInitialized = true
            return
        }
        when (state.status()) {
            /** The asset pack state is unknown. */
            AssetPackStatus.UNKNOWN -> {
                Timber.tag(TAG).w("init state unknown")
            }
            
            /** The asset pack download is pending or in progress. */
            AssetPackStatus.PENDING,
            AssetPackStatus.TRANSFERRING,
            AssetPackStatus.DOWNLOADING -> {
                Timber.tag(TAG).w("init state package downloading")
                _isDownloading = true
            }
            
            /** The asset pack has been downloaded and is ready to use. */
            AssetPackStatus.COMPLETED -> {
                Timber.tag(TAG).w("init state download completed")
                _isDownloaded = true
            }
            
            /** Asset pack download has failed. */
            AssetPackStatus.FAILED -> {
                Timber.tag(TAG).w("init state download failed")
            }
            
            /** Asset pack download has been cancelled. */
            AssetPackStatus.CANCELED -> {
                Timber.tag(TAG).w("init state download canceled")
            }
            
            /** Asset pack download is waiting for Wi-Fi. */
            AssetPackStatus.WAITING_FOR_WIFI -> {
                Timber.tag(TAG).w("init state waiting wi-fi")
                _isWaitingForWIFI = true
            }
            
            AssetPackStatus.NOT_INSTALLED -> {
                Timber.tag(TAG).w("init state package not installed")
            }
        }
        
        _wasInitialized = true
    }
    
    /**
     * Logs and swallows any failure, so deleteContentIfNeeded clears isDownloaded whether or not
     * the removal succeeded.
     */
    private suspend fun removeAssets() {
        try {
            Timber.tag(TAG).d("removing assets")
            assetPackManager.requestRemovePack(downloadableContentAssetPack)
            Timber.tag(TAG).d("assets removed")
        } catch (throwable: Throwable) {
            Timber.tag(TAG).e("failed to remove assets")
        }
    }
    
    private fun unregisterListener() {
        assetPackManager.unregisterListener(listener)
    }
    
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }
    
    /**
     * Only asks Play to cancel; the flags change when the registered listener receives CANCELED,
     * so they stay as they are if no listener is registered.
     */
    fun cancelDownload() {
        assetPackManager.cancel(listOf(downloadableContentAssetPack))
    }
    
    /**
     * Acts only while the pack is known to be downloaded. It removes the pack when there is no
     * subscription, or when the subscription is premium but not enabled. A premium enabled
     * subscription keeps the pack, and so does any non-premium one.
     */
    suspend fun deleteContentIfNeeded(subscription: MWSubscription?) {
        if (_isDownloaded) {
            if (subscription != null) {
                if (subscription.isPremium && !subscription.isEnabled) {
                    removeAssets()
                    _isDownloaded = false
                }
            } else {
                removeAssets()
                _isDownloaded = false
            }
        }
    }
    
    /**
     * Registers the state listener before the fetch so no early status update is missed.
     * requestFetch only starts the transfer, and progress then arrives through the listener; on a
     * fetch error the listener is removed and every Listener gets onDownloadFailed.
     */
    suspend fun downloadNewContent() {
        // register for updates
        assetPackManager.registerListener(listener)
        
        // request download
        try {
            assetPackManager.requestFetch(listOf(downloadableContentAssetPack))
            Timber.tag(TAG).d("download should start")
        } catch (throwable: Throwable) {
            Timber.tag(TAG).e(throwable)
            assetPackManager.unregisterListener(listener)
            listeners.forEach { listener ->
                listener.onDownloadFailed()
            }
        }
    }
    
    /**
     * Returns null while Play reports no location for the pack. Otherwise it joins the pack's
     * assets directory with the relative path; FilenameUtils.concat can also return null, and an
     * absolute second argument is returned as it is.
     */
    fun getAbsoluteAssetPath(relativeAssetPath: String): String? {
        val location = assetPackManager.getPackLocation(downloadableContentAssetPack) ?: return null
        return FilenameUtils.concat(location.assetsPath(), relativeAssetPath)
    }
    
    /**
     * Queries Play afresh instead of reading the cached flag, and turns any error or missing entry
     * into false, so the result is true only for COMPLETED; it does not update isDownloaded.
     */
    suspend fun isDownloadedAsync(): Boolean {
        val stateResult = try {
            assetPackManager.requestPackStates(listOf(downloadableContentAssetPack))
        } catch (throwable: Throwable) {
            return false
        }
        return try {
            val state = stateResult.packStates()[downloadableContentAssetPack] ?: return false
            return state.status() == AssetPackStatus.COMPLETED
        } catch (throwable: Throwable) {
            false
        }
    }
    
    /**
     * Removes only the first entry equal to the given listener.
     */
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }
}
