/*
 * Backs an account screen: it tracks whether on-demand content is downloaded, starts that
 * download, and deletes the account. The listener is registered in init and removed in onCleared.
 * deleteMyAccount sets deleting around the repository call and then posts a success or failure
 * event.
 */
package app.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jalbenor.dictionary.core.BaseViewModel
import extensions.withValue
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.domain.repositories.AccountRepository
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AssetDeliveryViewModel
(
    application: JalbeNorDictionary,
    val playAssetDelivery: PlayAssetDeliveryUseCase,
    private val accountRepository: AccountRepository
): BaseViewModel(application)
{

    val downloaded = MutableLiveData<Boolean>().withValue(false)

    // Only completion changes state; the Wi-Fi, progress, cancel and failure callbacks do nothing,
    // so downloaded keeps its last value.
    val downloadListener = object: PlayAssetDeliveryUseCase.Listener
    {

        override
        fun onDownloadCompleted()
        {
            downloaded.value = true
        }

        override
        fun onWaitingWifi()
        {

        }

        override fun onDownloadProgressUpdate(percent: Int)
        {

        }

        override fun onDownloadCanceled()
        {

        }

        override fun onDownloadFailed()
        {

        }

    }

    private val _deleting = MutableLiveData<Boolean>().withValue(false)

    val deleting: LiveData<Boolean>
        get() = _deleting

    init
    {
        playAssetDelivery.addListener(downloadListener)
    }

    fun loadDownloadStatus() = viewModelScope.launch(Dispatchers.Main){
        // This reads the status directly, alongside the listener, which only ever sets downloaded
        // to true.
        downloaded.value = playAssetDelivery.isDownloadedAsync()
    }

    override fun onCleared()
    {
        // Unregistering here stops the use case from keeping this listener after the view model is
        // gone.
        playAssetDelivery.removeListener(downloadListener)
        super.onCleared()
    }

    fun deleteMyAccount() = viewModelScope.launch(Dispatchers.Main){
        try{
            _deleting.value = true
            accountRepository.deleteAccount()
            // Both branches reset the flag before posting the event, so deleting does not stay
            // true after either outcome.
            _deleting.value = false
            postEvent(DeleteAccountSuccess)
        }catch(e: Exception){
            _deleting.value = false
            postEvent(DeleteAccountFailure)
        }
    }

    fun startDownload() = viewModelScope.launch(Dispatchers.Main){
        playAssetDelivery.downloadNewContent()
    }

}
