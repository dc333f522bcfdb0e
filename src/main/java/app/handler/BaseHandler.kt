/*
 * Handler contract where accept calls handle with a null callback.
 */
package app.handler

import app.callback.Callback

abstract
class BaseHandler<I>
{

    open
    fun accept(data: I) = handle(data, null)

    abstract
    fun handle(data: I, callback: Callback?)

    abstract
    fun cancel()

}
