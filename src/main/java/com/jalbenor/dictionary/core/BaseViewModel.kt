package com.jalbenor.dictionary.core

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver
import events.Subject
import rx.subscriptions.CompositeSubscription

abstract class BaseViewModel(
    application: Application
): AndroidViewModel(application), LifecycleObserver {
    val actions = Subject<Any>()
    private val applicationLazy = lazy { getApplication<Application>() }
    val appContext: Application get() = applicationLazy.value

    protected val disposables = CompositeSubscription()

    /**
     * The same stream as actions, under the name some screens observe.
     */
    val events: Subject<Any> get() = actions

    protected val app: Application get() = appContext
    protected val context: Application get() = appContext
    protected val res: Resources get() = appContext.resources
    protected val compositeDisposable: CompositeSubscription get() = disposables

    override fun onCleared() {
        // Releases the grouped subscriptions before the base cleanup runs.
        disposables.unsubscribe()
        super.onCleared()
    }

    /**
     * Observers receive them through actions; BillingErrorHandler also sends on a model's behalf.
     */
    fun sendAction(action: Any) {
        actions.next(action)
    }

    /**
     * Other names the view models use for sendAction; each goes to actions.
     */
    protected fun action(action: Any) = sendAction(action)
    protected fun emit(event: Any) = sendAction(event)
    protected fun postEvent(event: Any) = sendAction(event)
}
