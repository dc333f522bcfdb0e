/*
 * Serializable wrapper holding one reassignable session, defaulting to a new Session().
 */
package request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.valtator.openrtb.request.Signals")
class Signals(
    @JvmField var session: Session = Session()
)
