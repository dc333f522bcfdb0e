/*
 * Adds destroyController to a_2, which simply calls its p method.
 */
package app.ads.pipeline

import com.valtator.render.a_2

fun a_2.destroyController() {
    p()
}
