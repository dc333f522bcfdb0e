/*
 * Tracks the download of add-on content and whether its download widget should show, based on the
 * user's subscription, and exposes this as three LiveData values. At construction it registers a
 * listener with the asset-delivery use case, and it removes that listener in onCleared. While the
 * view model lives, the listener's callbacks write the download flag, widget state and progress.
 * onSubscriptionFetched checks the subscription on the main dispatcher, then asks whether the
 * content is already downloaded. Every path through it ends by launching the use case's
 * deleteContentIfNeeded on the Default dispatcher.
 */
package app.dictionary.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.bean.MWSubscription
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase
import com.jalbenor.dictionary.util.AppPreferences2
import com.jalbenor.dictionary.widget.DownloadingContentWidgetState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import extensions.withInitialValue
import com.jalbenor.dictionary.core.BaseViewModel

class DictionaryActivityViewModel(
    application: JalbeNorDictionary,
    private val playAssetDeliveryUseCase: PlayAssetDeliveryUseCase,
    private val preferenceManager: AppPreferences2
) : BaseViewModel(application) {

    private val isDownloading = MutableLiveData<Boolean>().withInitialValue(false)
    /**
     * Has no initial value, so observers receive nothing until the first listener callback sets a
     * state.
     */
    private val widgetState = MutableLiveData<DownloadingContentWidgetState>()
    private val progress = MutableLiveData<Int>().withInitialValue(0)

    /**
     * Each callback assigns LiveData values directly, so the use case must invoke it on the main
     * thread, because setValue throws on any other thread.
     */
    private val downloadListener = object : PlayAssetDeliveryUseCase.Listener {
        override fun onDownloadCanceled() {
            widgetState.value = DownloadingContentWidgetState.PENDING
            progress.value = 0
        }

        override fun onDownloadCompleted() {
            isDownloading.value = false
            progress.value = 100
        }

        override fun onDownloadFailed() {
            isDownloading.value = true
            widgetState.value = DownloadingContentWidgetState.FAILED
            progress.value = 0
        }

        override fun onWaitingWifi() {
            widgetState.value = DownloadingContentWidgetState.WAITING_WIFI
            progress.value = 0
        }

        override fun onDownloadProgressUpdate(currentProgress: Int) {
            isDownloading.value = true
            widgetState.value = DownloadingContentWidgetState.DOWNLOADING
            progress.value = currentProgress
        }
    }

    /**
     * The listener registered here is only removed in onCleared, so the use case holds a reference
     * to this view model until it is cleared.
     */
    init {
        playAssetDeliveryUseCase.addListener(downloadListener)
    }

    fun enableCellularDownload() {
        preferenceManager.setDownloadReferencesWidgetDismissed(true)
        isDownloading.value = false
    }

    fun cancelDownload() {
        playAssetDeliveryUseCase.cancelDownload()
    }

    fun refreshSubscription() {
        onSubscriptionFetched(subscription = preferenceManager.getSubscription())
    }

    /**
     * Returns the launched Job. Null, non-premium and disabled subscriptions all hide the widget
     * and still pass the subscription on, so the use case can decide whether to delete content.
     */
    fun onSubscriptionFetched(subscription: MWSubscription?) = viewModelScope.launch(Dispatchers.Main) {
        if (subscription == null) {
            isDownloading.value = false
            deleteContentIfNeeded(null)
            return@launch
        }

        if (!subscription.isPremium || !subscription.isEnabled) {
            isDownloading.value = false
            deleteContentIfNeeded(subscription)
            return@launch
        }

        // This suspends on the main dispatcher, so the flag below is set only after the downloaded
        // check completes.
        val isDownloaded = playAssetDeliveryUseCase.isDownloadedAsync()

        // For example, content that is not downloaded with the widget not dismissed gives true.
        // Downloaded content gives false whatever the dismissed flag holds.
        if (!isDownloaded && !preferenceManager.isDownloadReferencesWidgetDismissed()) {
            isDownloading.value = true
        } else {
            isDownloading.value = false
        }

        deleteContentIfNeeded(subscription)

    }

    fun startDownload() = viewModelScope.launch(Dispatchers.Default) { playAssetDeliveryUseCase.downloadNewContent() }

    /**
     * Paired with the addListener call in init, so callbacks stop writing LiveData after the view
     * model is cleared.
     */
    override fun onCleared() { playAssetDeliveryUseCase.removeListener(downloadListener) }

    fun deleteContentIfNeeded(subscription: MWSubscription?) = viewModelScope.launch(Dispatchers.Default) {
        playAssetDeliveryUseCase.deleteContentIfNeeded(subscription)
    }

    fun getIsDownloading() = isDownloading
    fun getProgress() = progress
    fun getWidgetState() = widgetState
}
