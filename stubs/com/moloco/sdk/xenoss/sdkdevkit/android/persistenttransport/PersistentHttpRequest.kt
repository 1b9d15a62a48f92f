// Stand-in for the Moloco SDK's persistent HTTP transport
// (com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport, not served here): send makes one
// GET request to the URL on a background thread; a failure is logged, not retried.
package com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport

import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

open class PersistentHttpRequest(private val client: OkHttpClient = OkHttpClient()) {
    open fun send(url: String) {
        client.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) = response.close()

            override fun onFailure(call: Call, e: IOException) {
                Log.w("PersistentHttpRequest", "GET $url failed", e)
            }
        })
    }
}
