/*
 * Sets up the SDK by storing the Application, configuring SelmeMexLoggingHandler with publisher
 * and api, and registering it for activity lifecycle events. Components passed in are installed at
 * once on the calling thread. An empty set instead makes a coroutine find Component
 * implementations with ServiceLoader and install them. Config loading and the advertising id
 * lookup run in parallel on the IO dispatcher, so neither may be finished when initializeSdk
 * returns.
 */
package platform

import android.app.Activity
import android.app.Application
import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.ServiceLoader

internal lateinit var application: Application

internal val defaultAdvertisingInfo =
    AdvertisingIdClient.Info("00000000-0000-0000-0000-000000000000", true)

fun initializeSdk(
    context: Context,
    publisher: String,
    api: String,
    components: Set<Component>,
    scope: CoroutineScope = sdkScope
) {
    // The cast throws if the application context is not an Application.
    application = context.applicationContext as Application

    SelmeMexLoggingHandler.api = api
    SelmeMexLoggingHandler.publisher = publisher
    application.registerActivityLifecycleCallbacks(SelmeMexLoggingHandler)
    // An Activity passed in is set as the current activity right away, because the lifecycle
    // callbacks registered above only report later events.
    if (context is Activity) {
        SelmeMexLoggingHandler.setCurrentActivity(WeakReference(context))
    }
    if (components.isNotEmpty()) {
        for (component in components) {
            component.install()
        }
    } else {
        scope.launch {
            val serviceLoaderComponents =
                ServiceLoader.load(Component::class.java, Component::class.java.classLoader).iterator()
            // The iterator is built in the scope's context but consumed on Dispatchers.Main, so
            // each install call runs on the main thread.
            withContext(Dispatchers.Main) {
                for (component in serviceLoaderComponents) {
                    component.install()
                }
            }
        }
    }
    scope.launch(Dispatchers.IO) {
        SdkConfig.initialize(context)
    }
    scope.launch(Dispatchers.IO) {
        // Up to three attempts to read the advertising id
        for (i in 0..2) {
            try {
                // A failed attempt leaves advertisingIdInfo unchanged and moves on to the next
                // one; after three failures it keeps whatever value it had before.
                SelmeMexLoggingHandler.advertisingIdInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(application)
                break
            } catch (e: Throwable) {
            }
        }
    }
}
