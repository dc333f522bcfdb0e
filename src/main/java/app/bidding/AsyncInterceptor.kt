package app.bidding

import com.valtator.request.NimbusRequest

/**
 * Interface for async bid interceptors
 *
 * Extends [NimbusRequest.Interceptor] to provide async capabilities in addition to the sync callbacks.
 * This enables getting OpenRTB data from async sources and adding it into the collection [UserExt.eids]
 */
interface AsyncInterceptor : NimbusRequest.Interceptor {
    /**
     * Intercepts the bid request to get OpenRTB data needed for bidding.
     *
     * @param request The original bid request
     * @return The OpenRTB data to merge into the request, or null if there is none
     */
    suspend fun intercept(request: NimbusRequest): InterceptorData?

    // Empty default for the synchronous request callback
    override fun modifyRequest(request: NimbusRequest) = Unit
}
