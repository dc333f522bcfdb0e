/*
 * Carries optional user and impression extensions, which mergeInto copies onto a bid request.
 */
package app.bidding

import request.ImpExt
import request.UserExt

data class InterceptorData(
    val userExt: UserExt? = null,
    val impExt: ImpExt? = null,
)
