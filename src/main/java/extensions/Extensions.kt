package extensions

import androidx.lifecycle.MutableLiveData
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Gives a new LiveData its first value and returns it, so the call can follow the constructor.
 * The view models use it under the names below.
 */
fun <T> MutableLiveData<T>.withValue(value: T): MutableLiveData<T> = apply { this.value = value }

fun <T> MutableLiveData<T>.withInitialValue(value: T): MutableLiveData<T> = withValue(value)

fun <T> MutableLiveData<T>.default(value: T): MutableLiveData<T> = withValue(value)

@JvmName("withInitialValueOf")
fun <T> withInitialValue(liveData: MutableLiveData<T>, value: T): MutableLiveData<T> = liveData.withValue(value)

/**
 * Runs the work on the io scheduler and delivers the result on the main thread.
 */
fun <T> Single<T>.applySchedulers(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Single<T>.wrapObservable(): Single<T> = applySchedulers()

val <T> Single<T>.wrap: Single<T> get() = applySchedulers()

/**
 * Subscribes an observer object and returns the subscription, to be kept with the view model's
 * others. A null result reaches the observer as it is.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Single<out T?>.subscribeWith(observer: SingleSubscriber<in T>): Subscription =
    (this as Single<T>).subscribe(observer)
