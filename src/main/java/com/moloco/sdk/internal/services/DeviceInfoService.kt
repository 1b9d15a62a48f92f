/*
 * Gathers device and app facts into a DeviceInfo on each call. It reads the build constants, the
 * default locale's language and the app's package name, and sets the framework by checking whether
 * a known engine class can be loaded.
 */
package com.moloco.sdk.internal.services

import android.content.Context
import android.os.Build
import java.util.Locale

internal data class DeviceInfo(
    val manufacturer: String,
    val model: String,
    val os: String,
    val osVersion: String,
    val language: String,
    val appPackage: String,
    /** The app's engine, when one is detected ("unity"), else "native". */
    val framework: String,
)

internal interface DeviceInfoService {
    operator fun invoke(): DeviceInfo
}

internal class DeviceInfoServiceImpl(private val context: Context) : DeviceInfoService {
    /**
     * Builds a new value on each call, so a change of locale shows on the next call.
     */
    override fun invoke() = DeviceInfo(
        manufacturer = Build.MANUFACTURER,
        model = Build.MODEL,
        os = "android",
        osVersion = Build.VERSION.RELEASE,
        language = Locale.getDefault().language,
        appPackage = context.packageName,
        framework = if (isClassPresent("com.unity3d.player.UnityPlayer")) "unity" else "native",
    )

    /**
     * Any throwable from the lookup, such as a missing class, counts as absent.
     */
    private fun isClassPresent(name: String) = runCatching { Class.forName(name) }.isSuccess
}
