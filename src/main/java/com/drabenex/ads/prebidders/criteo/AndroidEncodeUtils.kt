/*
 * Turns a string into a DFP-compatible form: its UTF-8 bytes are Base64-encoded without line
 * breaks, then URL-encoded twice. An empty input or an encoding failure gives null.
 */
package com.drabenex.ads.prebidders.criteo

import android.text.TextUtils
import android.util.Base64
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset

internal object AndroidEncodeUtils : EncodeUtils {

    override fun createDfpCompatibleString(stringToEncode: String): String? {
        if (TextUtils.isEmpty(stringToEncode)) {
            return null
        }
        val utf8CharSet = Charset.forName("UTF-8")
        val base64Url = Base64.encodeToString(stringToEncode.toByteArray(utf8CharSet), Base64.NO_WRAP)
        return try {
            // The second pass escapes the percent signs left by the first, so a Base64 '=' becomes
            // '%3D' and then '%253D'.
            encode(encode(base64Url))
        } catch (e: UnsupportedEncodingException) {
            null
        }
    }

    private fun encode(encoded: String): String {
        return URLEncoder.encode(encoded, Charset.forName("UTF-8").name())
    }
}
