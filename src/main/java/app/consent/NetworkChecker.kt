/*
 * Reports whether there is an active network that is connected or connecting; a null manager or no
 * active network gives false.
 */
package app.consent

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.NetworkInfo

class NetworkChecker(val connectivityManager: ConnectivityManager?) {

    @SuppressLint("MissingPermission")
    fun isNetworkAvailable(): Boolean {
        val activeNetwork: NetworkInfo? = connectivityManager?.activeNetworkInfo
        return activeNetwork?.isConnectedOrConnecting == true
    }
}
