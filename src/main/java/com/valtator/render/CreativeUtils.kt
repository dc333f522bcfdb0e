/*
 * Picks and renders companion ads. Each ad's resources are reduced to one CreativeSource, and that
 * source is classed into a numeric creative type. sortCreatives uses the type to drop unsupported
 * ads and orders the rest by how close they are to a target size. buildHtml then turns a source
 * into an HTML page, HTML-encoding every inserted URL.
 */
package com.valtator.render

import android.text.TextUtils
import android.webkit.URLUtil
import kotlin.math.abs

internal val basicImageTypes = listOf("image/jpeg", "image/png", "image/webp")

internal val extendedImageTypes = basicImageTypes + listOf("image/gif", "image/svg+xml")

public val VastDocument.CompanionAd.aspectRatio: Float get() = width.toFloat() / height

public val CreativeSource.Static.isExtendedImageType: Boolean get() = mimeType?.lowercase() in extendedImageTypes

public val CreativeSource.Static.isBasicImageType: Boolean get() = mimeType?.lowercase() in basicImageTypes

/**
 * 1 = basic image, 2 = extended image, 3 = html, 4 = iframe, 5 = unsupported.
 */
public val VastDocument.CompanionAd.creativeType: Int
    get() = when (val source = source) {
        is CreativeSource.Static -> when {
            source.isBasicImageType -> 1
            // Reached only for gif or svg, because the extended list also contains the basic types
            // checked above.
            source.isExtendedImageType -> 2
            else -> 5
        }

        is CreativeSource.Html -> 3
        is CreativeSource.Iframe -> if (URLUtil.isValidUrl(source.url)) {
            // An iframe counts as supported only when its URL passes URLUtil's validity check.
            4
        } else {
            5
        }

        null -> 5
    }

/**
 * An explicit creative type wins; otherwise the type is inferred from the URL's last extension, so
 * "a/b.JPG" gives image/jpeg, while gif or svg URLs without an explicit type give null and end up
 * unsupported.
 */
public val CreativeSource.Static.mimeType: String?
    get() = creativeType?.lowercase() ?: when (url.substringAfterLast(".").lowercase()) {
        "jpg", "jpeg" -> "image/jpeg"
        "png" -> "image/png"
        "webp" -> "image/webp"
        else -> null
    }

/**
 * Generates a basic html page for iframe, html and image resources.
 */
public fun VastDocument.CompanionAd.buildHtml(): String? = when (val source = source) {
    is CreativeSource.Static -> source.buildImageHtml(clickThrough)
    is CreativeSource.Html -> source.html
    is CreativeSource.Iframe -> """
            <!DOCTYPE html>
            <html>
                <head>
                    <style>
                        html, body {height: 100%;width: 100%;margin: 0;padding: 0;}
                        iframe { height: 100%; width: 100%; border: none;}
                    </style>
                </head>
                <body>
                <iframe src="${TextUtils.htmlEncode(source.url)}"></iframe>
                </body>
            </html>
        """.trimIndent()

    null -> null
}

/**
 * Wraps the image in a link to clickThrough when one is given, otherwise emits a bare centered
 * image; both values are HTML-encoded so a quote cannot end the attribute early.
 */
public fun CreativeSource.Static.buildImageHtml(clickThrough: String?): String =
    """
        <html>
          <head>
            <meta name="viewport" content="width=device-width,initial-scale=1.0,user-scalable=no">
            <style>
              html,body{overflow:hidden;margin:0;padding:0;height:100%;width:100%}
              div{width: 100%; height: 100%;display:flex;justify-content:center;align-items:center;}
              img{width:100%;height:auto}
            </style>
          </head>
          <body>
            <div>${
        clickThrough?.let {
            "<a href=\"${TextUtils.htmlEncode(it)}\"><img src=\"${TextUtils.htmlEncode(url)}\"></a>"
        } ?: "<img src=\"${TextUtils.htmlEncode(url)}\">"
    }</div>
          </body>
        </html>
    """

/**
 * Sums the relative width and height gaps; a 320x50 ad against 300x250 gives 20/300 + 200/250 ≈
 * 0.87.
 */
public fun VastDocument.CompanionAd.getSizeDistance(targetWidth: Int, targetHeight: Int): Float =
    abs(width - targetWidth).toFloat() / targetWidth + abs(height - targetHeight).toFloat() / targetHeight

public fun List<VastDocument.CompanionAd>.sortCreatives(
    w: Int,
    h: Int
): List<VastDocument.CompanionAd> {
    val ratio = w / h.toFloat()
    return filter { it.creativeType != 5 }
                .sortedWith(
                    Comparator<VastDocument.CompanionAd> { a, b ->
                        val aDiff = abs(a.aspectRatio - ratio) + a.getSizeDistance(w, h)
                        val bDiff = abs(b.aspectRatio - ratio) + b.getSizeDistance(w, h)
                        aDiff.compareTo(bDiff)
                    }.thenBy { it.creativeType }
                )
}

private val VastDocument.CompanionAd.source
    get() = when {
        // Empty resource strings count as absent, and only the first present kind is used, in the
        // order static, html, iframe.
        staticResource?.value.isNullOrEmpty().not() -> CreativeSource.Static(
            staticResource!!.value,
            staticResource!!.creativeType
        )

        htmlResource.isNullOrEmpty().not() -> CreativeSource.Html(htmlResource!!)
        iframeResource.isNullOrEmpty().not() -> CreativeSource.Iframe(iframeResource!!)
        else -> null
    }
