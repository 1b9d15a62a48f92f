/*
 * Holds a device identifier derived from the Android secure ANDROID_ID. init() hashes that id with
 * MD5 into uppercase hex, and deviceId reads the result back. Before init() runs, or when the id
 * is missing or empty, deviceId is an empty string.
 */
package com.drabenex.xads.mediation.infrastructure

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

object TestDeviceInfo {

    private const val MD5 = "MD5"

    private var currentDeviceId: String? = null

    val deviceId: String
        get() = currentDeviceId.orEmpty()

    fun init(context: Context) {
        val androidId =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        currentDeviceId = if (androidId.isNullOrEmpty()) {
            ""
        } else {
            // The 16-byte digest becomes 32 hex characters, uppercased with the default locale.
            md5(androidId).uppercase(Locale.getDefault())
        }
    }

    private fun md5(str: String): String {
        return try {
            val md = MessageDigest.getInstance(MD5)
            md.update(str.toByteArray())
            val digest = md.digest()
            StringBuilder().apply {
                digest.forEach { b ->
                    var hex = (b.toInt() and 0xFF).toString(16)
                    if (hex.length == 1) hex = "0$hex"
                    append(hex)
                }
            }.toString()
        } catch (e: NoSuchAlgorithmException) {
            // If MD5 is unavailable the hash, and so deviceId, is empty.
            e.printStackTrace()
            ""
        }
    }
}
