/*
 * Wraps an eCST JSONObject, either built from a map with its keys put in sorted order or taken as
 * given, and exposes an MD5 of its text.
 */
package com.selmemex.ats.model

import app.consent.HashUtils
import app.consent.logSevere
import org.json.JSONObject

class LReCSTData {
    var eCSTObject: JSONObject? = null

    constructor(data: Map<String, Any?>) {
        eCSTObject = try {
            mapToOrderedJSONObject(data)
        } catch (e: Exception) {
            logSevere(this, "eCSTObject creation failed. ${e.localizedMessage}")
            null
        }
    }

    constructor(data: JSONObject) {
        eCSTObject = data
    }

    private fun mapToOrderedJSONObject(map: Map<String, Any?>): JSONObject {
        val jsonObject = JSONObject()
        // Keys are put in sorted order, so a map with keys b and a is inserted as a then b.
        for (item in map.keys.sorted()) {
            jsonObject.put(item, map[item])
        }
        return jsonObject
    }

    fun getHashedValue(): String {
        // A null eCSTObject becomes the text "null" here, which is still hashed.
        return HashUtils.instance.md5(eCSTObject.toString())
    }
}
