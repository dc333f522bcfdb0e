/*
 * Fires an auction bid's win or loss tracking url after substituting its price macros. notifyWin
 * and notifyLoss take the url from the response's bid and pass it to notifyAuction. notifyAuction
 * replaces the macros, launches a coroutine in PlatformScope on the given dispatcher and fires
 * through the request handler. replaceMacros fills three placeholders from the triple's first,
 * second and third values.
 */
package app.winloss

import com.valtator.request.NimbusResponse
import com.valtator.request.RequestManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import platform.Fireable
import platform.Log
import platform.PlatformScope
import platform.Tracker

// Returns the launched Job, or Unit when there is no url to fire.
fun notifyAuction(
    url: String?,
    name: String,
    triple: StringTriple?,
    requestHandler: suspend (Fireable, Map<String, String>) -> Int,
    dispatcher: CoroutineDispatcher,
): Any = url?.replaceMacros(triple)?.let {
    // urlMapper applies the same macro replacement to the Fireable's url during firing.
    // errorLogger logs at level 5 with the url as passed in, before any replacement.
    PlatformScope.get().launch(dispatcher) {
        val result = Fireable(it).fire(
            requestHandler = requestHandler,
            urlMapper = { fireable ->
                val replaced = fireable.url.replaceMacros(triple)
                Fireable(replaced)
            },
            errorLogger = {
                Log.log(5, "Error firing $name event tracker [$url]")
            }
        )
        // The range is 200 to 399, so 204 or 302 logs success, while 400 and above log nothing
        // here.
        if (result in 200 until 400) Log.log(2, "Successfully fired $name event tracker [$url]")
    }
} ?: Log.log(5, "Error firing $name event tracker, empty url")

/**
 * The defaults use the Tracker's fire function and Dispatchers.Default. notifyAuction's return
 * value is discarded, so callers cannot cancel the launched Job.
 */
fun RequestManager.notifyLoss(
    nimbusResponse: NimbusResponse,
    triple: StringTriple?,
    requestHandler: suspend (Fireable, Map<String, String>) -> Int = Tracker.instance.getFireFunction(),
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    notifyAuction(nimbusResponse.bid.loss_response, "Loss", triple, requestHandler, dispatcher)
}


fun RequestManager.notifyWin(
    nimbusResponse: NimbusResponse,
    triple: StringTriple?,
    requestHandler: suspend (Fireable, Map<String, String>) -> Int = Tracker.instance.getFireFunction(),
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    notifyAuction(nimbusResponse.bid.win_response, "Win", triple, requestHandler, dispatcher)
}

/**
 * With a null triple the string is returned unchanged. For example,
 * "p=[AUCTION_PRICE]&s=[WINNING_SOURCE]" with ("1.5", null, "x") becomes "p=1.5&s=x".
 */
fun String.replaceMacros(triple: StringTriple?): String = triple?.run {
    this@replaceMacros
        .replaceMacro("[AUCTION_PRICE]", first)
        .replaceMacro("[AUCTION_MIN_TO_WIN]", second)
        .replaceMacro("[WINNING_SOURCE]", third)
} ?: this@replaceMacros

/**
 * Replaces every occurrence of the macro. A null replacement leaves the placeholder text in place.
 */
fun String.replaceMacro(macro: String, replacement: String?): String = replacement?.let { replace(macro, it) } ?: this
