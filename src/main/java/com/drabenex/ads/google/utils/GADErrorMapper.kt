/*
 * Turns Google Mobile Ads errors into string tracking properties: a full AdError becomes message,
 * code and domain entries, and a bare code becomes an "error" name pair.
 */
package com.drabenex.ads.google.utils

import com.google.android.gms.ads.AdError

internal object GADErrorMapper {

    fun getShowErrorProperty(adError: AdError) = mapOf(
        "error_message" to adError.message,
        "error_code" to adError.code.toString(),
        "error_domain" to adError.domain

    )

    /**
     * For example, code 3 gives "error" to "no_fill", and code 5 gives "error" to "unknown_error".
     */
    fun getErrorDescriptionProperty(errorCode: Int) = "error" to (errorCodes[errorCode] ?: "unknown_error")

    private val errorCodes = mapOf(
        0 to "internal_error",
        8 to "app_identifier_missing",
        1 to "invalid_request",
        2 to "network_error",
        3 to "no_fill"
    )
}
