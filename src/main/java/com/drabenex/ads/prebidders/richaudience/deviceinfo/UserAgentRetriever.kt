/*
 * Returns the system WebView's default user agent, or an empty string when WebSettings throws a
 * RuntimeException.
 */
package com.drabenex.ads.prebidders.richaudience.deviceinfo

import android.content.Context
import android.webkit.WebSettings

internal class UserAgentRetriever {

    fun retrieve(context: Context): String {
        return try {
            WebSettings.getDefaultUserAgent(context)
        } catch (e: RuntimeException) {
            ""
        }
    }
}
