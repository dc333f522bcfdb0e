package app.callback

/**
 * What a handler is given to report back through; [app.handler.BaseHandler] only passes it on.
 */
interface Callback
