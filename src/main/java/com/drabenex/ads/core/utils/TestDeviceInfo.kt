/*
 * Turns the secure Android ID into a test-device id by hashing it and rendering the digest as hex;
 * a missing ID or an unavailable digest yields an empty string.
 */
package com.drabenex.ads.core.utils

import android.content.Context
import android.provider.Settings
import android.text.TextUtils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * getDeviceId() returns the MD5 of the Android ID converted to upperCase, to be registered as an ad test device.
 */
class TestDeviceInfo(private val context: Context) {

    fun getDeviceId(): String {
        val clientId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

        return when {
            // isEmpty also covers null, which getString can return, and in that case no hash is
            // computed.
            TextUtils.isEmpty(clientId) -> ""
            else -> md5(clientId).uppercase()
        }
    }

    private fun md5(value: String): String {
        return try {
            val messageDigest = MessageDigest.getInstance("MD5")
            messageDigest.update(value.toByteArray())
            val digest = messageDigest.digest()
            val md5StringBuilder = StringBuilder()
            for (i in digest.indices) {
                // Masking with 0xFF maps a negative byte into 0..255, so byte -1 becomes ff rather
                // than ffffffff.
                var hex = Integer.toHexString(0xFF and digest[i].toInt())
                // Single-digit values get a leading zero, so 0x0a becomes 0a and each of the 16
                // digest bytes adds exactly two characters.
                if (hex.length == 1) {
                    hex = "0$hex"
                }
                md5StringBuilder.append(hex)
            }
            md5StringBuilder.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }

}
