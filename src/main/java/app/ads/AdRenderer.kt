package app.ads

import rendering.RenderResult

/**
 * Produces markup and rendered output for an [AdSpec].
 */
interface AdRenderer {

    /**
     * Build the markup for the given spec.
     */
    fun buildMarkup(spec: AdSpec): String

    /**
     * Render an ad from a fully constructed spec.
     */
    fun render(spec: AdSpec): RenderResult
}
