package app.bidding

import request.Eid
import request.User
import request.UserExt
import request.UserId
import com.valtator.request.NimbusRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withTimeout
import platform.AppScope

/**
 * Timeout in milliseconds for intercepting bid requests
 */
internal var timeoutMillis: Long = 500L

/**
 * Every id gets the same atype and ext, and duplicate ids collapse into one UserId.
 */
internal fun AsyncInterceptor.createBidRequest(
    source: String,
    ids: Set<String>,
    atype: Int = 0,
    ext: Map<String, String> = mapOf()
): Eid {
    val userIds = ids.map { id -> UserId(id, atype, ext) }.toSet()
    return Eid(source, userIds)
}

internal fun AsyncInterceptor.createEidsResult(eids: Set<Eid>): InterceptorData {
    return InterceptorData(userExt = UserExt(eids = eids))
}

/**
 * Executes each interceptor
 *
 * Waits up to the timeoutMillis to get eids
 *
 * @param request The bid request to execute interceptor on
 * @return The request with extended user.eids values, or the original request if not processed
 */
internal suspend fun Collection<AsyncInterceptor>.executeOn(request: NimbusRequest): NimbusRequest {
    // Interceptors run concurrently and each has its own timeout, so the total wait stays near one
    // timeoutMillis rather than their sum.
    val jobs = map { interceptor ->
        AppScope.async(Dispatchers.IO) {
            try {
                withTimeout(timeoutMillis) {
                    interceptor.intercept(request)
                }
            } catch (_: Throwable) {
                null
            }
        }
    }
    // Waits for every interceptor before merging
    val results = jobs.awaitAll().filterNotNull()
    return results.mergeInto(request)
}

/**
 * Merges multiple eids into the request
 *
 * @param request The request in which to add the eids
 * @return The request with updated eids
 */
internal fun Collection<InterceptorData>.mergeInto(request: NimbusRequest): NimbusRequest {
    // Creates user and user.ext first so the lookups below always find a target.
    val u = request.request.user
    if (u == null) {
        request.request.user = User(ext = UserExt())
    } else if (u.ext == null) {
        u.ext = UserExt()
    }
    // Results apply in interceptor order; a non-null field overwrites the value from an earlier
    // result, and a null field leaves it unchanged.
    forEach { data ->
        data.userExt?.let { userExt ->
            request.request.user?.ext?.let { ext ->
                userExt.consent?.let {
                    ext.consent = it
                }
                userExt.admob_gde_signals?.let {
                    ext.admob_gde_signals = it
                }
                userExt.facebook_buyeruid?.let {
                    ext.facebook_buyeruid = it
                }
                userExt.unity_buyeruid?.let {
                    ext.unity_buyeruid = it
                }
                userExt.vungle_buyeruid?.let {
                    ext.vungle_buyeruid = it
                }
                userExt.mfx_buyerdata?.let {
                    ext.mfx_buyerdata = it
                }
                userExt.mintegral_sdk?.let {
                    ext.mintegral_sdk = it
                }
                userExt.moloco_buyeruid?.let {
                    ext.moloco_buyeruid = it
                }

                // Incoming eids are added to existing ones, not swapped in.
                userExt.eids?.let { incoming ->
                    ext.eids = ext.eids?.let { existing ->
                        existing + incoming
                    } ?: incoming
                }
            }
        }
        // Imp data goes only to the first imp, and is dropped if that imp has no ext.
        data.impExt?.let { impExt ->
            request.request.imp.firstOrNull()?.ext?.let { ext ->
                impExt.facebook_app_id?.let {
                    ext.facebook_app_id = it
                }
                impExt.facebook_test_ad_type?.let {
                    ext.facebook_test_ad_type = it
                }

                impExt.aps.takeUnless { it.isEmpty() }?.let {
                    ext.aps = ext.aps + it
                }
            }
        }
    }
    // The request is changed in place and the same object is returned.
    return request
}
