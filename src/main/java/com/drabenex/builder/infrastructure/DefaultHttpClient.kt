/*
 * Holds one shared OkHttpClient with default settings, created on first access.
 */
package com.drabenex.builder.infrastructure

import okhttp3.OkHttpClient

object DefaultHttpClient {

    val client = OkHttpClient()
}
