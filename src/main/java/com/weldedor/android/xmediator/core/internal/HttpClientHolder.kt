/*
 * Holds a swappable factory for OkHttpClient, which builds a plain client by default.
 */
package com.weldedor.android.xmediator.core.internal

import okhttp3.OkHttpClient

object HttpClientHolder {
    var clientFactory: () -> OkHttpClient = { OkHttpClient() }
}
