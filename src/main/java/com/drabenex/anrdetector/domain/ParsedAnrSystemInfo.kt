/*
 * Holds fields pulled from an ANR short message; toMap always writes type and adds each optional
 * field only when it is non-null.
 */
package com.drabenex.anrdetector.domain

data class ParsedAnrSystemInfo(
    val type: String,
    var action: String? = null,
    var appPackage: String? = null,
    var component: String? = null,
    var data: String? = null
) {
    fun toMap(): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        map["type"] = type

        action?.let { map["action"] = it }
        appPackage?.let { map["appPackage"] = it }
        component?.let { map["component"] = it }
        data?.let { map["data"] = it }

        return map
    }
}
