/*
 * Runs an ad through a list of f_2 interceptors: each may rewrite the ad once at construction,
 * then each receives the ad and every controller the pipeline produces, whether from renderAd
 * directly or from render through RenderCallback.
 */
package app.ads.pipeline

import android.content.Context
import android.view.ViewGroup
import c6.f_2
import com.valtator.render.a_2
import com.valtator.render.g_2
import app.ads.b_2
import app.ads.d_2

class AdRenderPipeline(
    ad: b_2,
    val interceptors: List<f_2>
) {

    /**
     * Folds in list order, so each interceptor's a receives the previous result; with no
     * interceptors the given ad passes through unchanged.
     */
    val ad: b_2 = interceptors.fold(ad) { acc, intr ->
        intr.a(acc)
    }

    private fun a_2.applyInterceptors(): a_2 = apply {
        interceptors.forEach { it.b(ad, this) }
    }

    fun <T> render(renderer: g_2, viewGroup: ViewGroup, listener: T)
            where T : g_2.c_2, T : d_2.b_2 {
        renderer.render(ad, viewGroup, RenderCallback(listener, this))
    }

    /**
     * Returns null without touching interceptors when the renderer yields no controller.
     */
    fun renderAd(renderer: g_2.a_2, context: Context): a_2? =
        renderer.a(ad, context)?.applyInterceptors()

    // Passes the rendered controller through the interceptors before handing it to the listener.
    class RenderCallback<T>(private val listener: T, private val pipeline: AdRenderPipeline) :
            g_2.c_2 by listener,
        d_2.b_2 by listener
            where T : g_2.c_2, T : d_2.b_2 {

        override fun onAdRendered(controller: a_2) {
            return listener.onAdRendered(pipeline.run { controller.applyInterceptors() })
        }
    }
}
