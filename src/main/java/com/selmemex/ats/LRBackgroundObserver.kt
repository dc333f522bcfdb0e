package com.selmemex.ats

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import ats.AtsManagerHelper

/**
 * We are using this class to track if the app is in background or foreground for SelmeMex purpose.
 * this class is a LifecycleObserver that can be registered to observe the lifecycle of the application.
 */
class LRBackgroundObserver : DefaultLifecycleObserver {

    /**
     * Forwards only the process start and stop events, passing true when the owner starts and
     * false when it stops.
     */
    override fun onStop(owner: LifecycleOwner) {
        AtsManagerHelper.setTestAllowed(false)
    }

    override fun onStart(owner: LifecycleOwner) {
        AtsManagerHelper.setTestAllowed(true)
    }
}
