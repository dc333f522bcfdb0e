// Stand-in for the Play Asset Delivery Kotlin extensions, which the registry does not serve: suspend forms of the AssetPackManager requests.
package com.google.android.play.core.ktx

import com.google.android.gms.tasks.Task
import com.google.android.play.core.assetpacks.AssetPackManager
import com.google.android.play.core.assetpacks.AssetPackStates
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Requests the download of the packs and returns their states. */
suspend fun AssetPackManager.requestFetch(packs: List<String>): AssetPackStates = fetch(packs).await()

/** Returns the states of the packs. */
suspend fun AssetPackManager.requestPackStates(packs: List<String>): AssetPackStates =
    getPackStates(packs).await()

/** Removes an installed pack. */
suspend fun AssetPackManager.requestRemovePack(packName: String) {
    removePack(packName).await()
}

/** Waits for the task: its result, or its exception thrown. */
private suspend fun <T> Task<T>.await(): T {
    if (isComplete) {
        return result(this)
    }
    return suspendCancellableCoroutine { continuation ->
        addOnCompleteListener { task ->
            try {
                continuation.resume(result(task))
            } catch (e: Exception) {
                continuation.resumeWithException(e)
            }
        }
    }
}

private fun <T> result(task: Task<T>): T {
    val exception = task.exception
    if (exception != null) throw exception
    if (task.isCanceled) throw kotlinx.coroutines.CancellationException("Task was cancelled")
    @Suppress("UNCHECKED_CAST")
    return task.result as T
}
