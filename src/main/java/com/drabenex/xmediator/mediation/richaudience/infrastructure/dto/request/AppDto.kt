/*
 * Maps the domain App into a Gson-serialized request object whose JSON keys come from the
 * @SerializedName annotations.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.request

import com.drabenex.xmediator.mediation.richaudience.domain.App
import com.google.gson.annotations.SerializedName

internal const val MRAID_VERSION_SUPPORTED = 2
internal const val DEFAULT_PAID_CONDITION = 0

internal data class AppDto(
    @SerializedName("api")
    val api: Int,
    @SerializedName("bundle")
    val bundle: String,
    @SerializedName("language")
    val language: String,
    @SerializedName("paid")
    val paid: Int,
    @SerializedName("ver")
    val version: String
) {
    companion object {
        /**
         * Only bundle, language and version come from the model; api and paid are fixed at 2 and 0
         * by the constants above.
         */
        fun fromModel(app: App): AppDto = AppDto(
            MRAID_VERSION_SUPPORTED,
            app.bundle,
            app.language,
            DEFAULT_PAID_CONDITION,
            app.version
        )
    }
}
