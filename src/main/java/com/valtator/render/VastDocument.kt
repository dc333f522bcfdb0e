/*
 * Maps a VAST XML document onto nested Kotlin data classes so that kotlinx.serialization with
 * xmlutil can decode it. Decoding starts at the root VAST element, reads its version attribute and
 * an optional Ad, then descends through InLine into impressions, creatives, verifications and
 * extensions. Properties marked XmlElement(false) are read from attributes, those marked
 * XmlElement(true) from child elements, and those marked XmlValue from the element's text.
 * Creative and Tracking add body properties that flatten wrapper elements or interpret raw
 * attribute text after construction.
 */
package com.valtator.render

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName
import nl.adaptivity.xmlutil.serialization.XmlValue

/**
 * Object representation of a VAST XML document
 *
 *  @param version XML document version parsed from the &lt;VAST&gt; Element
 */
@Serializable @XmlSerialName("VAST")
data class VastDocument(
    @XmlElement(false) @XmlSerialName("version") public var version: String,
    @XmlElement(true) @XmlSerialName("Ad") public var ad: Ad?
) {
    /**
     * Maps only the InLine child, and inlineAd is non-null with no default, so an Ad without
     * InLine fails to decode.
     */
    @Serializable
    data class Ad(
        @XmlElement(true) @XmlSerialName("InLine")
        val inlineAd: InlineAd
    )

    /**
     * Repeated Impression and Error elements are collected into lists; AdVerifications and
     * Extensions may be missing, while the other children are required.
     */
    @Serializable
    data class InlineAd(
        @XmlElement(true) @XmlSerialName("AdSystem")
        val adSystem: String,
        @XmlElement(true) @XmlSerialName("AdTitle")
        val adTitle: AdTitle,
        @XmlElement(true) @XmlSerialName("Impression")
        val impressions: List<Impression>,
        @XmlElement(true) @XmlSerialName("Creatives")
        val creatives: Creatives,
        @XmlElement(true) @XmlSerialName("AdVerifications")
        val adVerifications: AdVerifications?,
        @XmlElement(true) @XmlSerialName("Error")
        val errorHandlers: List<String>,
        @XmlElement(true) @XmlSerialName("Extensions")
        val extensions: Extensions?,
    )

    /**
     * Holds the AdTitle element's text as a single string.
     */
    @Serializable
    data class AdTitle(
        @XmlValue
        val value: String
    )

    /**
     * Keeps the Impression text as-is, with its optional id attribute.
     */
    @Serializable
    data class Impression(
        @XmlValue(true) val value: String,
        @XmlElement(false) @XmlSerialName("id") val id: String?
    )

    @Serializable
    data class Creatives(
        @XmlElement(true) @XmlSerialName("Creative")
        val creatives: List<Creative>,
    )

    /**
     * Either Linear or CompanionAds may be absent, so callers go through the two getters below
     * instead of walking the wrappers.
     */
    @Serializable
    data class Creative(
        @XmlElement(true) @XmlSerialName("Linear")
        val linear: Linear?,
        @XmlElement(true) @XmlSerialName("CompanionAds")
        val companionAd: CompanionAds?
    ) {
        /**
         * Recomputed on every access and never null: an empty list comes back when CompanionAds is
         * missing or when its Companion list is null.
         */
        val companionAds: List<CompanionAd>
            get() = companionAd?.companion ?: emptyList()
        /**
         * Unlike companionAds, this yields null, not an empty list, when Linear is missing.
         */
        val mediaFiles: List<MediaFile>?
            get() = linear?.mediaFiles?.mediaFiles
    }

    /**
     * TrackingEvents and MediaFiles are required here, while Duration and VideoClicks may be
     * missing.
     */
    @Serializable
    data class Linear(
        @XmlElement(true) @XmlSerialName("Duration")
        val duration: Duration?,
        @XmlElement(true) @XmlSerialName("TrackingEvents")
        val trackingEvents: TrackingEvents,
        @XmlElement(true) @XmlSerialName("VideoClicks")
        val tracker: VideoClicks?,
        @XmlElement(true) @XmlSerialName("MediaFiles")
        val mediaFiles: MediaFiles
    )

    /**
     * The height, width, delivery and type attributes are required, but bitrate,
     * maintainAspectRatio and scalable may be absent.
     */
    @Serializable
    data class MediaFile(
        @XmlValue(true) val value: String,
        @XmlElement(false) @XmlSerialName("bitrate") val bitrate: Int?,
        @XmlElement(false) @XmlSerialName("height") val height: Int,
        @XmlElement(false) @XmlSerialName("width") val width: Int,
        @XmlElement(false) @XmlSerialName("delivery") val delivery: String,
        @XmlElement(false) @XmlSerialName("maintainAspectRatio") val maintainAspectRatio: Boolean?,
        @XmlElement(false) @XmlSerialName("scalable") val scalable: Boolean?,
        @XmlElement(false) @XmlSerialName("type") val type: String,
    )

    /**
     * Each click element is read as one string, so only a single ClickThrough and a single
     * ClickTracking are mapped.
     */
    @Serializable
    data class VideoClicks(
        @XmlElement(true) @XmlSerialName("ClickThrough")
        val clickThrough: String,
        @XmlElement(true) @XmlSerialName("ClickTracking")
        val clickTracking: String,
    )

    @Serializable
    data class MediaFiles(
        @XmlElement(true) @XmlSerialName("MediaFile")
        val mediaFiles: List<MediaFile>,
    )

    /**
     * Keeps the duration as raw text without parsing it into a time value.
     */
    @Serializable
    data class Duration(
        @XmlValue(true) val value: String,
    )

    @Serializable
    data class TrackingEvents(
        @XmlElement(true) @XmlSerialName("Tracking")
        val trackingEvent: List<Tracking>
    )

    /**
     * Pairs the Tracking element's text with its optional event attribute.
     */
    @Serializable
    data class Tracking(
        @XmlValue(true) val url: String,
        @XmlElement(false) @XmlSerialName("event") val eventString: String?,
    ) {
        // Case-insensitive match of the event attribute against the known event types
        val event = EventType.values().firstOrNull { it.name.lowercase() == eventString?.lowercase() }
    }

    /**
     * Looked up by lowercasing both sides: an event attribute of FIRSTQUARTILE resolves to
     * firstQuartile, while a missing or unknown attribute gives a null event.
     */
    enum class EventType {
        loaded, start, firstQuartile, midpoint, thirdQuartile, complete, progress,
        close, closeLinear, mute, unmute, pause, resume,
        creativeView,
        verificationNotExecuted;
    }

    @Serializable
    data class AdVerifications(
        @XmlElement(true) @XmlSerialName("Verification")
        val adVerification: List<AdVerification>
    )

    /**
     * The vendorKey attribute maps to vendor; each JavaScriptResource child is collected into a
     * list, which may be null.
     */
    @Serializable
    data class AdVerification(
        @XmlElement(true) @XmlSerialName("JavaScriptResource")
        val javascriptResource: List<JavascriptResource>?,
        @XmlElement(true) @XmlSerialName("TrackingEvents")
        val trackingEvents: TrackingEvents?,
        @XmlElement(false) @XmlSerialName("vendorKey")
        val vendor: String?,
        @XmlElement(true) @XmlSerialName("VerificationParameters")
        val verificationParameters: String?
    )

    /**
     * When the browserOptional attribute is absent, the default of false applies.
     */
    @Serializable
    data class JavascriptResource(
        @XmlElement(false) @XmlSerialName("apiFramework")
        val apiFramework: String?,
        @XmlElement(false) @XmlSerialName("browserOptional")
        val browserOptional: Boolean = false,
        @XmlValue(true)
        val value: String?
    )

    @Serializable
    data class Extensions(
        @XmlElement(true) @XmlSerialName("Extension")
        val extension: List<Extension>?
    )

    /**
     * Lets an Extension carry its own AdVerifications, so verifications can sit both directly
     * under InLine and inside Extensions.
     */
    @Serializable
    data class Extension(
        @XmlElement(false) @XmlSerialName("type")
        val type: String?,
        @XmlElement(true) @XmlSerialName("AdVerifications")
        val adVerifications: AdVerifications?
    )

    @Serializable
    data class CompanionAds(
        @XmlElement(true) @XmlSerialName("Companion")
        val companion: List<CompanionAd>?,
    )

    /**
     * Width, height and TrackingEvents are required, while the static, iframe and HTML resources
     * are each optional and read independently.
     */
    @Serializable
    data class CompanionAd(
        @XmlElement(false) @XmlSerialName("id") val id: String?,
        @XmlElement(true) @XmlSerialName("TrackingEvents") val trackingEvents: TrackingEvents,
        @XmlElement(true) @XmlSerialName("CompanionClickThrough") val clickThrough: String?,
        @XmlElement(true) @XmlSerialName("CompanionClickTracking") val clickTracking: List<String>?,
        @XmlElement(true) @XmlSerialName("StaticResource") val staticResource: StaticResource?,
        @XmlElement(true) @XmlSerialName("IFrameResource") val iframeResource: String?,
        @XmlElement(true) @XmlSerialName("HTMLResource") val htmlResource: String?,
        @XmlElement(false) @XmlSerialName("width") val width: Int,
        @XmlElement(false) @XmlSerialName("height") val height: Int,
    )

    /**
     * Pairs the resource text with its optional creativeType attribute.
     */
    @Serializable
    data class StaticResource(
        @XmlValue val value: String,
        @XmlElement(false) @XmlSerialName("creativeType") val creativeType: String?
    )
}
