/*
 * Reads the device advertising ID through Play services. The call blocks, so it belongs off the
 * main thread, and it throws when Play services are missing, need repair, or the connection fails.
 */
package com.jalbenor.dictionary.ads

import android.content.Context
import androidx.annotation.WorkerThread
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException

class GoogleAdsIdProvider {

    @WorkerThread
    @Throws(
        IOException::class,
        GooglePlayServicesNotAvailableException::class,
        GooglePlayServicesRepairableException::class
    )
    fun getAdsId(context: Context) : String? = AdvertisingIdClient.getAdvertisingIdInfo(context).id

}
