package com.selmemex.ats.model

/**
 * A user identifier kept for on-device deal matching (table identifier); userId 0 means not
 * stored yet.
 */
data class Identifier(
    val sha1: String?,
    val sha256: String?,
    val md5: String?,
    val customId: String?,
    val type: String?,
    val usedForRegularAts: Int?,
    val usedForOnDeviceAts: Int?,
) {
    var userId: Long = 0
}
