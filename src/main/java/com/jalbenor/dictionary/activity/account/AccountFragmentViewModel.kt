/*
 * Tells the account screen whether new downloadable content is on the device and starts its
 * download on request. A listener added to the use case at construction sets isDownloaded when a
 * download completes, and onCleared removes it so the use case keeps no reference once the view
 * model is gone.
 */
package com.jalbenor.dictionary.activity.account

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.core.BaseViewModel
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase
import extensions.withInitialValue
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch

class AccountFragmentViewModel(
  application: JalbeNorDictionary,
  val playAssetDeliveryUseCase: PlayAssetDeliveryUseCase
) : BaseViewModel(application) {

  /**
   * Starts false so observers get a value before the first onResume check finishes.
   */
  val isDownloaded = MutableLiveData<Boolean>().withInitialValue(false)

  private val downloadListener = object : PlayAssetDeliveryUseCase.Listener {
    override fun onWaitingWifi() { }

    override fun onDownloadProgressUpdate(progress: Int) { }

    override fun onDownloadCompleted() {
      isDownloaded.value = true
    }

    override fun onDownloadCanceled() { }

    override fun onDownloadFailed() { }
  }

  init {
    playAssetDeliveryUseCase.addListener(downloadListener)
  }

  override fun onCleared() {
    playAssetDeliveryUseCase.removeListener(downloadListener)
    super.onCleared()
  }

  fun onDownloadClick() = viewModelScope.launch(Main) {
    playAssetDeliveryUseCase.downloadNewContent()
  }

  /**
   * Re-reads the stored state on each resume, so the flag also reflects downloads that finished
   * while the screen was away.
   */
  fun onResume() = viewModelScope.launch(Main) {
    isDownloaded.value = playAssetDeliveryUseCase.isDownloadedAsync()
  }
}
