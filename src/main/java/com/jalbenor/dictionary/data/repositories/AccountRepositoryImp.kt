/*
 * Deletes the user's account by bridging a Retrofit callback call into a cancellable coroutine. A
 * network failure resumes with its throwable. A non-2xx status, an empty body or a body that
 * reports failure resumes with an HttpException. Only after a successful deletion are the stored
 * user cleared and all recent entries removed, and then the coroutine resumes with Unit.
 */
package com.jalbenor.dictionary.data.repositories

import com.jalbenor.dictionary.data.api.account.AccountClient
import com.jalbenor.dictionary.data.api.account.responses.BaseResponse
import com.jalbenor.dictionary.data.db.dao.RecentsDao
import com.jalbenor.dictionary.domain.repositories.AccountRepository
import com.jalbenor.dictionary.util.AppPreferences2
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import kotlin.coroutines.resumeWithException

class AccountRepositoryImp(
    private val api: AccountClient,
    private val preferenceManager: AppPreferences2,
    private val recentsDao: RecentsDao
) : AccountRepository {

    override suspend fun deleteAccount(): Unit = suspendCancellableCoroutine { continuation ->
        api.removeAccount().enqueue(object : Callback<BaseResponse> {

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                // Skips resuming when the coroutine is no longer active, for example after the
                // caller cancelled while the request was in flight.
                if (continuation.isActive) {
                    continuation.resumeWithException(t)
                }
            }

            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                val body = response.body()

                if (!response.isSuccessful || body == null || !body.isSuccessful) {
                    val exception = HttpException(response)
                    continuation.resumeWithException(exception)
                    return
                }

                preferenceManager.clearUser()
                recentsDao.removeAll()

                // The empty onCancellation lambda undoes nothing: if cancellation races this
                // resume, the local user data is already cleared.
                continuation.resume(Unit) { _, _, _ -> }
            }
        })
    }
}
