/*
 * Fires VAST tracking URLs. Each public function gathers the URLs for one event kind from a
 * VastDocument and hands them to fireEvents, which fills in macros and sends them in the
 * background. Callers get back the launched Job and can wait on it or cancel it.
 */
package com.valtator.render

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ads.macros.AdMacro
import macros.buildMacros
import macros.replaceMacros
import platform.Logger
import platform.Platform
import platform.Tracker
import platform.TrackingUrl
import platform.fireTrackers

/**
 * Caller macros override the defaults from buildMacros on a key clash, because Map.plus keeps the
 * right-hand value.
 */
internal fun String.applyMacros(macros: Map<AdMacro, String>) = buildMacros().plus(macros).let {
    TrackingUrl(replaceMacros(it))
}

/**
 * Fire all click tracking trackers for linear [VastDocument]
 */
public fun VastDocument.clickTrackers(macros: Map<AdMacro, String>): Job {
    // Only creatives that have media files are considered; a null anywhere in the chain yields an
    // empty list.
    val clickTrackingUrls = ad?.inlineAd?.creatives?.creatives
        ?.filter { it.mediaFiles.isNullOrEmpty().not() }
        ?.mapNotNull { it.linear?.tracker?.clickTracking } ?: emptyList()
    return clickTrackingUrls.fireEvents(eventName = "Click", macros = macros)
}

/**
 * Fire all event trackers of the provided [VastDocument.EventType]
 */
public fun VastDocument.eventTrackers(
    event: VastDocument.EventType,
    macros: Map<AdMacro, String>
): Job = trackerUrls(event).fireEvents(
    eventName = event.toString(),
    macros = macros
)

/**
 * Fire all available impression trackers
 */
public fun VastDocument.impressionTrackers(macros: Map<AdMacro, String>): Job {
    val impressionTrackerUrls = ad?.inlineAd?.impressions?.map { it.value } ?: emptyList()
    return impressionTrackerUrls.fireEvents(eventName = "Impression", macros = macros)
}

internal fun List<String>.fireEvents(
    eventName: String,
    macros: Map<AdMacro, String>,
    requestHandler: suspend (TrackingUrl, Map<String, String>) -> Int = Tracker.instance.fireFunction,
) = Platform.scope().launch(Dispatchers.IO) {
    // An empty list still launches a coroutine, which returns at once without sending anything;
    // failed requests are only logged, with the event name and URL.
    if (isEmpty()) return@launch
    val allMacros = buildMacros() + macros
    map(::TrackingUrl).fireTrackers(
        requestHandler = requestHandler,
        replacingMacros = { it.value.applyMacros(allMacros) },
        onFailure = { Logger.log(5, "Error firing $eventName event tracker [${it.value}]") }
    )
}
