/*
 * Returns the platform's default WebView user agent, or an empty string when that call throws a
 * RuntimeException.
 */
package com.drabenex.xmediator.mediation.ra.api.deviceinfo

import android.content.Context
import android.webkit.WebSettings

class UserAgentRetriever
{

    fun retrieve(context: Context): String {
        return try {
            WebSettings.getDefaultUserAgent(context)
        } catch (e: RuntimeException) {
            ""
        }
    }
}
