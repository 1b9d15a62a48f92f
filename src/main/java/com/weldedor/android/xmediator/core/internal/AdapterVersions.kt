/*
 * Reads the app's application meta-data from the package manager and copies every entry whose key
 * starts with a fixed prefix into an insertion-ordered map of key to version string.
 * loadAdapterVersions has to run before getAdapterVersions returns anything. The getter logs the
 * map and returns the same mutable instance that loading fills.
 */
package com.weldedor.android.xmediator.core.internal

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AdapterVersions(private val applicationContext: Context) {
    private val adapterVersions = LinkedHashMap<String, String>()

    fun getAdapterVersions(): LinkedHashMap<String, String> {
        XMediatorLogger.info(Category.Init) {
            "Adapter versions: $adapterVersions"
        }
        return adapterVersions
    }

    fun loadAdapterVersions() {
        try {
            val packageName = applicationContext.packageName
            val appInfo =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    applicationContext.packageManager.getApplicationInfo(
                        packageName,
                        PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                    )
                } else {
                    @Suppress("DEPRECATION")
                    applicationContext.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                }

            // When there is no meta-data, the method returns and leaves the map as it was.
            val bundle = appInfo.metaData ?: return
            val adapterKeys =
                bundle.keySet()
                    .filter { it.startsWith(ADAPTER_META_KEY_PREFIX) }

            adapterKeys.forEach {
                // A key with a null or non-string value is stored as an empty string. Repeated
                // loads overwrite existing keys and never remove them.
                val adapterVersion = appInfo.metaData.getString(it, "")
                adapterVersions[it] = adapterVersion
            }
        } catch (e: PackageManager.NameNotFoundException) {
            XMediatorLogger.error(Category.Init) {
                "Failed to get adapter versions: $e"
            }
        }
    }

    companion object {
        private const val ADAPTER_META_KEY_PREFIX = "com.drabenex.xmediator.mediation"
    }
}
