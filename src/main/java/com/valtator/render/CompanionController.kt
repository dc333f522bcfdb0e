/*
 * Picks a VAST companion ad and shows it inside a NimbusAdView. On construction it gathers and
 * sorts the companions, picks the first one with a static resource, and starts fetching that image
 * on the IO dispatcher. showCompanion then shows one of three things: the end card layout, a
 * native ImageView built from the fetched bitmap, or an HTML companion drawn by a
 * StaticAdRenderer. The web path stores its AdRenderer in adRenderer, which destroy releases.
 * Failures are reported against the document and passed to the CompanionListener.
 */
package com.valtator.render

import ads.macros.AdMacro
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import app.ads.AdError
import app.ads.AdSpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import vast.ErrorType
import vast.RenderRequest

internal class CompanionController(
    val ad: AdSpec,
    val document: VastDocument,
    private val scope: CoroutineScope,
) {
    private val preloadDeferred: Deferred<Result<Bitmap?>>?
    private val needsEndCard: Boolean
    private val companions: List<VastDocument.CompanionAd>
    private val companion: VastDocument.CompanionAd?
    private val client by lazy { OkHttpClient() }
    var adRenderer: AdRenderer? = null

    init {
        // A null anywhere in the creative chain gives an empty list rather than a failure.
        companions = (document.ad?.inlineAd?.creatives?.creatives?.flatMap { it.companionAds } ?: emptyList())
            .sortCreatives(ad.width, ad.height)
        // The pick follows the sorted order, so the first static companion after sorting wins; it
        // is null when none has a static resource.
        companion = companions.firstOrNull { it.resourceOf() is Resource.Static }
        // This must run after companion is assigned, because preloadStatic reads it.
        preloadDeferred = preloadStatic()
        // Only SDK-injected companions present: fall back to the end card
        needsEndCard = companions.all { it.id == "nimbus-injected" }
    }

    /**
     * Static wins over HTML, and HTML wins over iframe; an empty string counts as absent at each
     * step.
     */
    private inline fun VastDocument.CompanionAd.resourceOf(): Resource? = when {
        staticResource?.value?.isNotEmpty() == true -> Resource.Static(
            staticResource!!.value,
            staticResource.creativeType
        )
        !htmlResource.isNullOrEmpty() -> Resource.Html(htmlResource)
        !iframeResource.isNullOrEmpty() -> Resource.Iframe(iframeResource)
        else -> null
    }

    fun destroy() {
        adRenderer?.release()
        adRenderer = null
    }

    /**
     * The result is null when there is no static companion or its type fails isBasicImageType;
     * showCompanion treats that the same as a failed fetch.
     */
    private fun preloadStatic() = companion?.resourceOf()
        ?.let { it as? Resource.Static }
        ?.takeIf { it.isBasicImageType() }
        ?.let { static ->
            scope.async(Dispatchers.IO) {
                // Only thrown errors count as failures and get reported. A missing body or an
                // undecodable image gives a successful null, which sends showCompanion down the
                // web path without a report.
                runCatching {
                    with(client) {
                        // use closes the response once decoding finishes.
                        newCall(Request.Builder().url(static.value).get().build()).execute().use {
                            it.body?.byteStream()?.let { stream -> BitmapFactory.decodeStream(stream) }
                        }
                    }
                }.onFailure { reportError(document, ErrorType.cantFetchCompanionResource) }
            }
        }

    private fun renderWebViewCompanion(
        view: NimbusAdView,
        macros: Map<AdMacro, String>,
        listener: CompanionListener
    ) = scope.launch(Dispatchers.Main) {
        // Reuses the first StaticAdRenderer found in Renderer.renderers by index, or makes a new
        // one. If no companion yields HTML, the end card is shown instead.
        companions.firstNotNullOfOrNull { it.buildHtml() }?.let {
            (with(Renderer.renderers) {
                (0 until size()).firstNotNullOfOrNull { index -> valueAt(index) as? StaticAdRenderer }
            } ?: StaticAdRenderer()).render(
                RenderRequest(ad, it),
                view,
                false,
                RendererCallback(macros, listener)
            )
        } ?: showEndCard(view)
    }

    private fun showEndCard(view: NimbusAdView) {
        LayoutInflater.from(view.context).inflate(R.layout.nimbus_endcard, view, true)
    }

    private fun showStaticCompanion(
        bitmap: Bitmap,
        view: NimbusAdView,
        macros: Map<AdMacro, String>,
        listener: CompanionListener
    ) = scope.launch(Dispatchers.Main) {
        ImageView(view.context).apply {
            setImageBitmap(bitmap)
            scaleType = ImageView.ScaleType.CENTER_CROP
            // A companion with a null width or height fills the parent on that axis.
            layoutParams = FrameLayout.LayoutParams(
                companion?.width ?: FrameLayout.LayoutParams.MATCH_PARENT,
                companion?.height ?: FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER,
            )
            view.addView(this)
            // The creativeView trackers fire only after the image has been added to the view.
            eventTrackers(document, VastDocument.TrackingEvent.creativeView, macros)
            setOnClickListener {
                val clickThrough = companion?.clickThrough ?: return@setOnClickListener
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(clickThrough))
                // If no activity can handle the click-through URI, the click is dropped and the
                // listener is not told.
                if (intent.resolveActivity(view.context.packageManager) == null) return@setOnClickListener
                view.context.startActivity(intent)
                listener.onClick()
            }
        }
    }

    fun showCompanion(
        adView: NimbusAdView,
        macros: Map<AdMacro, String>,
        listener: CompanionListener
    ): Result<Any> = runCatching {
        // Only exceptions thrown while choosing a branch or launching the coroutine reach
        // onFailure. The work inside the launched coroutine runs later, outside this runCatching.
        when {
            needsEndCard -> showEndCard(adView)
            else -> scope.launch(Dispatchers.IO) {
                // The bitmap is awaited off the main thread, and each branch launches its own Main
                // coroutine for view work.
                preloadDeferred?.await()?.getOrNull().let { bitmap ->
                    when (bitmap) {
                        null -> renderWebViewCompanion(adView, macros, listener)
                        else -> showStaticCompanion(bitmap, adView, macros, listener)
                    }
                }
            }
        }
    }.onFailure {
        listener.onError(
            AdError(
                AdError.AdErrorType.RENDERER_ERROR,
                "Error rendering companion ad",
                it
            )
        )
    }

    private inner class RendererCallback(
        private val macros: Map<AdMacro, String>,
        private val listener: CompanionListener,
    ) : Renderer.Callback, AdError.ErrorListener {
        /**
         * Keeping the controller lets destroy release it later.
         */
        override fun onAdRendered(controller: AdRenderer) {
            eventTrackers(document, VastDocument.TrackingEvent.creativeView, macros)
            adRenderer = controller
            controller.eventListeners += RendererEventListener(listener, this@CompanionController)
        }

        override fun onError(error: AdError) {
            reportError(document, ErrorType.cantFetchCompanionResource)
            listener.onError(
                AdError(
                    AdError.AdErrorType.RENDERER_ERROR,
                    "Error rendering web companion ad",
                    error
                )
            )
        }
    }

    /**
     * Passes only CLICKED events on to the listener and ignores every other event.
     */
    private class RendererEventListener(
        private val listener: CompanionListener,
        private val controller: CompanionController
    ) : AdRenderer.EventListener {
        override fun onAdEvent(adEvent: AdEvent) = when (adEvent) {
            AdEvent.CLICKED -> listener.onClick()
            else -> Unit
        }

        override fun onError(error: AdError) {
            reportError(controller.document, ErrorType.cantFetchCompanionResource)
            listener.onError(
                AdError(
                    AdError.AdErrorType.RENDERER_ERROR,
                    "Error rendering static web companion",
                    error
                )
            )
        }
    }

    /**
     * Receives errors and clicks from both the native image path and the web path.
     */
    interface CompanionListener {
        fun onError(error: AdError)
        fun onClick()
    }

}
