// Stand-in for the Nimbus ad SDK (vendor root renamed com.valtator), which the registry does not serve: an auction error.
package com.valtator

class NimbusError(@JvmField val errorType: ErrorType, message: String?, cause: Throwable?) :
    Exception(message, cause) {

    enum class ErrorType { NO_BID, NETWORK_ERROR, RENDERER_ERROR, CONTROLLER_ERROR, WEBVIEW_ERROR }

    override fun toString(): String = "NimbusError($errorType: $message)"
}
