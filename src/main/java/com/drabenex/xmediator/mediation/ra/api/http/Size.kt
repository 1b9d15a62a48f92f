package com.drabenex.xmediator.mediation.ra.api.http

import com.google.gson.annotations.SerializedName

/**
 * One requested display size; video requests send none.
 */
data class Size(
    @SerializedName("width") var width: Int,
    @SerializedName("height") var height: Int
)
