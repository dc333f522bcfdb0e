/*
 * Tracks the download of extra dictionary content for the UI through three LiveData values. A
 * listener is registered with PlayAssetDeliveryUseCase at construction and removed in onCleared,
 * and it turns each download callback into state and progress updates. onSubscriptionFetched
 * decides whether a download should be offered from the subscription and the saved dismissal flag.
 * It then asks the use case to delete content where needed. Every update uses postValue, so it is
 * safe to call from the IO coroutines that produce it.
 */
package com.jalbenor.dictionary.activity.dictionary

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.bean.MWSubscription
import com.jalbenor.dictionary.core.BaseViewModel
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase
import com.jalbenor.dictionary.widget.DownloadingContentWidgetState
import extensions.withDefault
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import preferences.IAppPreferences

class DictionaryActivityViewModel(
    application: JalbeNorDictionary,
    private val playAssetDeliveryUseCase: PlayAssetDeliveryUseCase,
    private val preferenceManager: IAppPreferences
): BaseViewModel(application) {

    /**
     * Set true while a download reports progress or has failed, or when the offer should show; set
     * false on completion, dismissal, or a missing, non-premium or disabled subscription.
     */
    val isDownloading = MutableLiveData<Boolean>().withDefault(false)
    /**
     * Has no default, so observers get nothing until the first listener callback.
     */
    val downloadState = MutableLiveData<DownloadingContentWidgetState>()
    val downloadProgress = MutableLiveData<Int>().withDefault(0)

    private val downloadListener = object : PlayAssetDeliveryUseCase.Listener {
        override fun onWaitingWifi() {
            downloadState.postValue(DownloadingContentWidgetState.WAITING_WIFI)
            downloadProgress.postValue(0)
        }

        override fun onDownloadCanceled() {
            downloadState.postValue(DownloadingContentWidgetState.PENDING)
            downloadProgress.postValue(0)
        }

        override fun onDownloadProgressUpdate(progress: Int) {
            isDownloading.postValue(true)
            downloadState.postValue(DownloadingContentWidgetState.DOWNLOADING)
            downloadProgress.postValue(progress)
        }

        // Unlike completion, failure leaves isDownloading true, so the FAILED state is still
        // exposed alongside it.
        override fun onDownloadFailed() {
            isDownloading.postValue(true)
            downloadState.postValue(DownloadingContentWidgetState.FAILED)
            downloadProgress.postValue(0)
        }

        // downloadState is left at its last value here; only the flag and a progress of 100
        // change.
        override fun onDownloadCompleted() {
            isDownloading.postValue(false)
            downloadProgress.postValue(100)
        }
    }

    /**
     * Pairs with removeListener in onCleared; without that removal the use case would keep calling
     * into a cleared view model.
     */
    init {
        playAssetDeliveryUseCase.addListener(downloadListener)
    }

    fun startDownload(): Job = viewModelScope.launch(Dispatchers.IO) {
        playAssetDeliveryUseCase.downloadNewContent()
    }

    fun loadSubscription() {
        onSubscriptionFetched(preferenceManager.subscription)
    }

    /**
     * For example, with a premium, enabled subscription, content not yet downloaded and the prompt
     * not dismissed, isDownloading becomes true; if any of these fails it becomes false.
     */
    fun onSubscriptionFetched(subscription: MWSubscription?): Job = viewModelScope.launch(Dispatchers.IO) {
        if (subscription == null || !subscription.isPremium || !subscription.isEnabled) {
            isDownloading.postValue(false)
        } else {
            val downloaded = playAssetDeliveryUseCase.isDownloadedAsync()
            if (!downloaded && !preferenceManager.isDownloadPromptDismissed) {
                isDownloading.postValue(true)
            } else {
                isDownloading.postValue(false)
            }
        }

        // See if we can remove content
        deleteContentIfNeeded(subscription)
    }

    private fun deleteContentIfNeeded(subscription: MWSubscription?): Job = viewModelScope.launch(Dispatchers.IO) {
        playAssetDeliveryUseCase.deleteContentIfNeeded(subscription)
    }

    fun cancelDownload() {
        playAssetDeliveryUseCase.cancelDownload()
    }

    /**
     * The flag is persisted, so later onSubscriptionFetched calls post false even when content is
     * missing.
     */
    fun dismissDownloadPrompt() {
        preferenceManager.isDownloadPromptDismissed = true
        isDownloading.postValue(false)
    }

    override fun onCleared() {
        playAssetDeliveryUseCase.removeListener(downloadListener)
    }
}
