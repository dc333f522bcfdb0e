/*
 * Turns a VAST XML string into a VastDocument tree by recursive descent over an XmlPullParser:
 * parse moves to the root tag, and each element reader routes known child tags to a nested reader
 * and passes all others to skip. Every element reader starts on its element's START_TAG and stops
 * on the matching END_TAG, which lets each parent loop's next() != END_TAG test end at the
 * parent's own closing tag. Repeated single-valued children overwrite earlier ones, while list
 * children accumulate in document order.
 */
package com.valtator.render

import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParser.END_TAG
import org.xmlpull.v1.XmlPullParser.START_TAG
import org.xmlpull.v1.XmlPullParser.TEXT
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Callers can get XmlPullParserException from malformed XML or a failed require, and
 * NullPointerException when a required InLine or Creatives element is absent; nextTag skips
 * leading whitespace so the parser lands on the root start tag.
 */
internal fun parse(vast: String): VastDocument {
    val parser = XmlPullParserFactory.newInstance().newPullParser()
    parser.setInput(StringReader(vast))
    parser.nextTag()
    return parser.readVast()
}

internal fun XmlPullParser.readVast(): VastDocument {
    // Read while the parser sits on the root start tag, null when absent; a root not named VAST
    // fails at the require below.
    val version = getAttributeValue(null, "version")
    require(START_TAG, null, "VAST")
    var ad: VastDocument.Ad? = null
    // The continue below drops whitespace text; the loop ends on VAST's own END_TAG because each
    // reader or skip consumes a whole subtree. With several Ad elements only the last is kept,
    // with none ad stays null.
    while (next() != END_TAG) {
        if (eventType != START_TAG) continue
        when (name) {
            "Ad" -> ad = readAd()
            else -> skip()
        }
    }
    require(END_TAG, null, "VAST")
    return VastDocument(version, ad)
}

private fun XmlPullParser.readAd(): VastDocument.Ad {
    require(START_TAG, null, "Ad")
    var inline: VastDocument.InlineAd? = null
    while (next() != END_TAG) {
        if (eventType != START_TAG) continue
        when (name) {
            "InLine" -> inline = readInLine()
            else -> skip()
        }
    }
    require(END_TAG, null, "Ad")
    // Throws NullPointerException when the Ad has no InLine child, since all other children were
    // skipped.
    return VastDocument.Ad(inline!!)
}

private fun XmlPullParser.readInLine(): VastDocument.InlineAd {
    // AdSystem and AdTitle fall back to empty text; impressions and Error texts collect every
    // occurrence in order.
    var adSystem = ""
    var adTitle = VastDocument.AdTitle("")
    val impressions = ArrayList<VastDocument.Impression>()
    val errorHandlers = ArrayList<String>()
    require(START_TAG, null, "InLine")
    var creatives: VastDocument.Creatives? = null
    var verifications: VastDocument.AdVerifications? = null
    var extensions: VastDocument.Extensions? = null
    while (next() != END_TAG) {
        if (eventType != START_TAG) continue
        when (name) {
            "AdSystem" -> adSystem = readText()
            "AdTitle" -> adTitle = VastDocument.AdTitle(readText())
            "Impression" -> impressions += readImpression()
            "Error" -> errorHandlers += readText()
            "Creatives" -> creatives = readCreatives()
            "Extensions" -> extensions = readExtensions()
            "AdVerifications" -> verifications = readAdVerifications()
            else -> skip()
        }
    }
    require(END_TAG, null, "InLine")
    // Creatives is mandatory (the !! throws if missing), while AdVerifications and Extensions may
    // be null.
    return VastDocument.InlineAd(adSystem, adTitle, impressions, creatives!!, verifications, errorHandlers, extensions)
}

private fun XmlPullParser.readImpression(): VastDocument.Impression {
    require(START_TAG, null, "Impression")
    // Attributes are only available on the start tag, so the id is read before readText advances.
    val id = getAttributeValue(null, "id")
    return VastDocument.Impression(readText(), id)
}

private fun XmlPullParser.readCreatives(): VastDocument.Creatives {
    require(START_TAG, null, "Creatives")
    val creatives = ArrayList<VastDocument.Creative>()
    while (next() != END_TAG) {
        if (eventType != START_TAG) continue
        when (name) {
            "Creative" -> creatives += readCreative()
            else -> skip()
        }
    }
    require(END_TAG, null, "Creatives")
    return VastDocument.Creatives(creatives)
}

private fun XmlPullParser.readCreative(): VastDocument.Creative {
    // A Creative may hold a Linear, CompanionAds, both or neither; absent ones are null.
    require(START_TAG, null, "Creative")
    var linear: VastDocument.Linear? = null
    var companionAds: VastDocument.CompanionAds? = null
    while (next() != END_TAG) {
        if (eventType != START_TAG) continue
        when (name) {
            "Linear" -> linear = readLinear()
            "CompanionAds" -> companionAds = readCompanionAds()
            else -> skip()
        }
    }
    require(END_TAG, null, "Creative")
    return VastDocument.Creative(linear, companionAds)
}

private fun XmlPullParser.readLinear(): VastDocument.Linear {
    require(START_TAG, null, "Linear")
    // Duration stays null when absent and keeps the raw trimmed text without converting it;
    // tracking and media files default to empty lists, not null.
    var duration: VastDocument.Duration? = null
    var tracking = VastDocument.TrackingEvents(emptyList())
    var videoClicks: VastDocument.VideoClicks? = null
    var mediaFiles = VastDocument.MediaFiles(emptyList())
    while (next() != END_TAG) {
        if (eventType != START_TAG) continue
        when (name) {
            "Duration" -> duration = VastDocument.Duration(readText())
            "TrackingEvents" -> tracking = readTrackingEvents()
            "VideoClicks" -> videoClicks = readVideoClicks()
            "MediaFiles" -> mediaFiles = readMediaFiles()
            else -> skip()
        }
    }
    require(END_TAG, null, "Linear")
    return VastDocument.Linear(duration, tracking, videoClicks, mediaFiles)
}

private fun XmlPullParser.readMediaFiles(): VastDocument.MediaFiles {
    require(START_TAG, null, "MediaFiles")
    val mediaFiles = ArrayList<VastDocument.MediaFile>()
    while (next() != END_TAG) {
        if (eventType != START_TAG) continue
        when (name) {
            "MediaFile" -> mediaFiles += readMediaFile()
            else -> skip()
        }
    }
    require(END_TAG, null, "MediaFiles")
    return VastDocument.MediaFiles(mediaFiles)
}

/**
 * Called only from readMediaFiles on a MediaFile START_TAG, so it omits require, and reads all
 * attributes before readText leaves the tag. A missing or non-numeric width or height becomes 0
 * (width="640" gives 640, width="auto" gives 0), a bad bitrate becomes null, and the flags are
 * true only for the text true in any case, false for other text, null when absent.
 */
private fun XmlPullParser.readMediaFile(): VastDocument.MediaFile {
    val delivery = getAttributeValue(null, "delivery")
    val type = getAttributeValue(null, "type")
    val bitrate = getAttributeValue(null, "bitrate")?.toIntOrNull()
    val width = getAttributeValue(null, "width")?.toIntOrNull() ?: 0
    val height = getAttributeValue(null, "height")?.toIntOrNull() ?: 0
    val maintainAspectRatio = getAttributeValue(null, "maintainAspectRatio")?.toBoolean()
    val scalable = getAttributeValue(null, "scalable")?.toBoolean()
    val url = readText()
    return VastDocument.MediaFile(url, bitrate, height, width, delivery, maintainAspectRatio, scalable, type)
}

private fun XmlPullParser.readCompanionAds(): VastDocument.CompanionAds {
    require(START_TAG, null, "CompanionAds")
    val ads = ArrayList<VastDocument.CompanionAd>()
    while (next() != END_TAG) {
        if (eventType != START_TAG) continue
        when (name) {
            "Companion" -> ads += readCompanion()
            else -> skip()
        }
    }
    require(END_TAG, null, "CompanionAds")
    return VastDocument.CompanionAds(ads)
}

private fun XmlPullParser.readCompanion(): VastDocument.CompanionAd {
    val id = getAttributeValue(null, "id")
    // Kept as strings and converted below, so a missing attribute becomes empty text and then 0.
    val width = getAttributeValue(null, "width").orEmpty()
    val height = getAttributeValue(null, "height").orEmpty()
    var tracking = VastDocument.TrackingEvents(emptyList())
    var clickThrough: String? = null
    // Every CompanionClickTracking URL is kept, whereas the click-through and each resource type
    // keep only their last occurrence.
    val clickTracking = mutableListOf<String>()
    var staticResource: VastDocument.StaticResource? = null
    var iframeResource: String? = null
    var htmlResource: String? = null
    require(START_TAG, null, "Companion")
    while (next() != END_TAG) {
        if (eventType != START_TAG) continue
        when (name) {
            "TrackingEvents" -> tracking = readTrackingEvents()
            "CompanionClickThrough" -> clickThrough = readText()
            "CompanionClickTracking" -> clickTracking += readText()
            "StaticResource" -> staticResource = readStaticResource()
            "IFrameResource" -> iframeResource = readText()
            "HTMLResource" -> htmlResource = readText()
            else -> skip()
        }
    }
    require(END_TAG, null, "Companion")
    return VastDocument.CompanionAd(
        id = id,
        tracking = tracking,
        clickThrough = clickThrough,
        clickTracking = clickTracking,
        staticResource = staticResource,
        iframeResource = iframeResource,
        htmlResource = htmlResource,
        width = width.toIntOrNull() ?: 0,
        height = height.toIntOrNull() ?: 0,
    )
}

private fun XmlPullParser.readExtensions(): VastDocument.Extensions {
    val extensions = mutableListOf<VastDocument.Extension>()
    require(START_TAG, null, "Extensions")
    while (next() != END_TAG) {
        if (eventType != START_TAG) continue
        when (name) {
            "Extension" -> extensions += readExtension()
            else -> skip()
        }
    }
    require(END_TAG, null, "Extensions")
    return VastDocument.Extensions(extensions)
}

private fun XmlPullParser.readExtension(): VastDocument.Extension {
    // Only AdVerifications is parsed inside an Extension; without it the verifications are null.
    val type = getAttributeValue(null, "type")
    var verifications: VastDocument.AdVerifications? = null
    require(START_TAG, null, "Extension")
    while (next() != END_TAG) {
        if (eventType != START_TAG) continue
        when (name) {
            "AdVerifications" -> verifications = readAdVerifications()
            else -> skip()
        }
    }
    require(END_TAG, null, "Extension")
    return VastDocument.Extension(type, verifications)
}

private fun XmlPullParser.readAdVerifications(): VastDocument.AdVerifications {
    val verifications = mutableListOf<VastDocument.AdVerification>()
    require(START_TAG, null, "AdVerifications")
    while (next() != END_TAG) {
        if (eventType != START_TAG) continue
        when (name) {
            "Verification" -> verifications += readVerification()
            else -> skip()
        }
    }
    require(END_TAG, null, "AdVerifications")
    return VastDocument.AdVerifications(verifications)
}

private fun XmlPullParser.readVerification(): VastDocument.AdVerification {
    val vendor = getAttributeValue(null, "vendor")
    val javaScriptResources = mutableListOf<VastDocument.JavascriptResource>()
    // Stays null when absent, unlike readLinear and readCompanion, which default to an empty
    // TrackingEvents.
    var trackingEvents: VastDocument.TrackingEvents? = null
    var verificationParameters: String? = null
    require(START_TAG, null, "Verification")
    while (next() != END_TAG) {
        if (eventType != START_TAG) continue
        when (name) {
            "TrackingEvents" -> trackingEvents = readTrackingEvents()
            "JavaScriptResource" -> javaScriptResources += readJavaScriptResource()
            "VerificationParameters" -> verificationParameters = readText()
            else -> skip()
        }
    }
    require(END_TAG, null, "Verification")
    return VastDocument.AdVerification(
        javaScriptResources,
        trackingEvents,
        vendor,
        verificationParameters,
    )
}

private fun XmlPullParser.readJavaScriptResource(): VastDocument.JavascriptResource {
    val apiFramework = getAttributeValue(null, "apiFramework")
    // False both when absent and for any text other than true.
    val browserOptional = getAttributeValue(null, "browserOptional")?.toBoolean() ?: false
    return VastDocument.JavascriptResource(apiFramework, browserOptional, readText())
}

private fun XmlPullParser.readTrackingEvents(): VastDocument.TrackingEvents {
    require(START_TAG, null, "TrackingEvents")
    val trackingEvent = ArrayList<VastDocument.Tracking>()
    while (next() != END_TAG) {
        if (eventType != START_TAG) continue
        when (name) {
            "Tracking" -> trackingEvent += readTracking()
            else -> skip()
        }
    }
    require(END_TAG, null, "TrackingEvents")
    return VastDocument.TrackingEvents(trackingEvent)
}

private fun XmlPullParser.readTracking(): VastDocument.Tracking {
    require(START_TAG, null, "Tracking")
    // event is null when the attribute is missing.
    val event = getAttributeValue(null, "event")
    return VastDocument.Tracking(readText(), event)
}

private fun XmlPullParser.readStaticResource(): VastDocument.StaticResource {
    // Relies on being called on a StaticResource start tag; creativeType is read before readText
    // leaves it.
    val creativeType = getAttributeValue(null, "creativeType")
    return VastDocument.StaticResource(readText(), creativeType)
}

private fun XmlPullParser.readVideoClicks(): VastDocument.VideoClicks {
    require(START_TAG, null, "VideoClicks")
    // Each holds one value, so with several ClickTracking elements only the last URL survives.
    var clickThrough = ""
    var clickTracking = ""
    while (next() != END_TAG) {
        if (eventType != START_TAG) continue
        when (name) {
            "ClickThrough" -> clickThrough = readText()
            "ClickTracking" -> clickTracking = readText()
            else -> skip()
        }
    }
    require(END_TAG, null, "VideoClicks")
    return VastDocument.VideoClicks(clickThrough, clickTracking)
}

/**
 * Expects text-only content: text is trimmed and nextTag moves onto the END_TAG, e.g. <Duration>
 * 00:00:15 </Duration> gives 00:00:15; an empty element already yields END_TAG and gives empty
 * text. Either way the parser ends on the END_TAG, as callers' loops need. CDATA comes back from
 * next() as TEXT.
 */
private fun XmlPullParser.readText(): String =
    if (next() == TEXT) text.trim().also { nextTag() } else ""

// Skips the current element together with all of its nested children.
private fun XmlPullParser.skip() {
    // Every reader loop calls skip only after checking eventType is START_TAG.
    if (eventType != START_TAG) throw IllegalStateException()
    // Counts open tags from 1; for <A><B/><C>x</C></A> it goes 2,1,2,1,0 and stops on A's END_TAG,
    // where readers also stop. Text does not change depth.
    var depth = 1
    while (depth != 0) when (next()) {
        START_TAG -> depth++
        END_TAG -> depth--
    }
}
