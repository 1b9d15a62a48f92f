/*
 * Gson mapping of one ad space entry from the configuration's spaces list.
 */
package com.drabenex.ads.manager.infrastructure.protocol

import com.google.gson.annotations.SerializedName

data class AdSpaceConfigurationRepresentation(
    @SerializedName("id")
    var id: String,
    @SerializedName("server")
    var server: String,
    @SerializedName("type")
    var type: String,
    @SerializedName("name")
    var name: String,
    @SerializedName("extras")
    var extras: Map<String, Any>?
)
