package com.jalbenor.dictionary.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver
import events.Subject
import rx.subscriptions.CompositeSubscription

abstract class BaseViewModel(
    application: Application
): AndroidViewModel(application), LifecycleObserver {
    val actions = Subject<Any>()
    private val applicationLazy = lazy { getApplication<Application>() }
    private val appContext: Application get() = applicationLazy.value

    protected val disposables = CompositeSubscription()

    override fun onCleared() {
        // Releases the grouped subscriptions before the base cleanup runs.
        disposables.unsubscribe()
        super.onCleared()
    }

    /**
     * Only subclasses can emit; observers receive them through actions.
     */
    protected fun sendAction(action: Any) {
        actions.next(action)
    }
}
