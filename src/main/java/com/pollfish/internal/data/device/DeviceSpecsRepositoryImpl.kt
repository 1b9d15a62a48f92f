/*
 * Collects hardware, OS, network, locale, display and app facts about the running device and
 * packages them into one DeviceSpecs through retrieveDeviceSpecs. The context is held only through
 * a weak reference, so most getters return null (or a fixed default) once it has been collected.
 * Calling update swaps in a newer context for all later calls. Each getter reads one platform
 * source independently and mostly turns failures into null rather than throwing, so one missing
 * value does not stop the rest from being gathered.
 */
package com.pollfish.internal.data.device

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.net.ConnectivityManager
import android.nfc.NfcManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings

import com.pollfish.internal.domain.device.DeviceSpecsRepository
import com.pollfish.internal.model.ConnectionType
import com.pollfish.internal.model.DeviceSpecs

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.pow
import kotlin.math.sqrt

internal class DeviceSpecsRepositoryImpl(context: Context) : DeviceSpecsRepository {

    /**
     * Replaced by update; every context-dependent getter reads it fresh on each call, so none of
     * them keeps a strong reference to the context.
     */
    private var contextWeakReference: WeakReference<Context> = WeakReference(context)

    /**
     * Computed once, at construction, from the first context. A later update does not refresh it,
     * and any failure from WebSettings leaves it null.
     */
    private val userAgent: String? = contextWeakReference.get()?.let {
        try {
            WebSettings.getDefaultUserAgent(it)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Takes effect only for later calls; values already returned and userAgent stay unchanged.
     */
    fun update(context: Context) {
        contextWeakReference = WeakReference(context)
    }

    override fun getCurrentTimestamp(): String {
        // Epoch milliseconds as a decimal string, keeping the first 13 characters; a 13-digit
        // millisecond count passes through whole.
        return Date().time.toString().substring(0, 13)
    }

    override fun getCurrentUtcTimestamp(): String {
        return try {
            // The Z pattern letter appends the numeric zone offset of the formatter's default time
            // zone, for example +0000. The fallback is the raw epoch-millisecond string, which has
            // a different format.
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(Date())
        } catch (e: Exception) {
            Date().time.toString()
        }
    }

    override fun getOperatingSystemVersion(): Int {
        return Build.VERSION.SDK_INT
    }

    override fun getLocale(): String? {
        val context = contextWeakReference.get() ?: return null

        // Configuration.locales exists only from API 24. On older runtimes the call throws
        // NoSuchMethodError, and the fallback yields just the language, such as "en" instead of
        // "en-US".
        return try {
            context.resources.configuration.locales.get(0).toLanguageTag()
        } catch (e: NoSuchMethodError) {
            Locale.getDefault().language
        }
    }

    private fun getDeviceDescription(): String {
        return try {
            "${Build.MODEL} (${Build.PRODUCT})"
        } catch (e: Exception) {
            "unknown"
        }
    }

    private fun getProvider(): String? {
        val context = contextWeakReference.get() ?: return null
        return try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.networkOperatorName
        } catch (e: Exception) {
            null
        }
    }

    private fun getMobileCountryCode(): String? {
        val context = contextWeakReference.get() ?: return null

        // The operator string is the MCC followed by the MNC. For "31026", this getter returns
        // "310" and getMobileNetworkCode returns "26". Strings shorter than 3 characters give null
        // from both.
        return try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.networkOperator?.let { networkOperator ->
                if (networkOperator.length >= 3) {
                    networkOperator.substring(0, 3)
                } else null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun getMobileNetworkCode(): String? {
        val context = contextWeakReference.get() ?: return null

        return try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.networkOperator?.let { networkOperator ->
                if (networkOperator.length >= 3) {
                    networkOperator.substring(3)
                } else null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun getNfcEnabled(): Boolean? {
        val context = contextWeakReference.get() ?: return null

        // This returns null only when the context is gone. With no adapter, or on failure, it
        // reports false, unlike getNfcExists, which returns null on failure.
        return try {
            val manager = context.getSystemService(Context.NFC_SERVICE) as NfcManager
            val adapter = manager.defaultAdapter
            adapter?.isEnabled ?: false
        } catch (e: Exception) {
            false
        }
    }

    private fun getNfcExists(): Boolean? {
        val context = contextWeakReference.get() ?: return null

        return try {
            val manager = context.getSystemService(Context.NFC_SERVICE) as NfcManager
            val adapter = manager.defaultAdapter
            adapter != null
        } catch (e: Exception) {
            null
        }
    }

    private fun getApplicationId(): String? {
        val context = contextWeakReference.get() ?: return null
        return try {
            context.packageName
        } catch (e: Exception) {
            null
        }
    }

    private fun getScreenSize(): Point? {
        val context = contextWeakReference.get() ?: return null
        return try {
            // One Point serves both dimensions. If getSize throws, the width and height getters
            // fill it instead.
            val display =
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            display?.let {
                val size = Point()
                try {
                    display.getSize(size)
                } catch (e: Exception) {
                    size.x = display.width
                    size.y = display.height
                }
                size
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun getManufacturer(): String? {
        return try {
            Build.MANUFACTURER
        } catch (e: Exception) {
            null
        }
    }

    private fun getApplicationVersion(): String? {
        val context = contextWeakReference.get() ?: return null

        // This is not wrapped in try, so an exception from getPackageInfo propagates to the
        // caller.
        val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // Only versionName is reported here. The version code is reported separately by
        // getApplicationBuild.
        return pInfo.versionName
    }

    private fun getConnectionType(): ConnectionType? {
        val context = contextWeakReference.get() ?: return null

        val hasAccessNetworkStatePermission =
            context.packageManager.checkPermission(
                Manifest.permission.ACCESS_NETWORK_STATE,
                context.packageName
            ) == PackageManager.PERMISSION_GRANTED

        // Without ACCESS_NETWORK_STATE the result is null. With it, the only test is whether the
        // active network is metered: metered maps to CELLULAR_DATA, and anything else, including
        // no network, maps to WIFI.
        return if (hasAccessNetworkStatePermission) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (connectivityManager.isActiveNetworkMetered)
                ConnectionType.CELLULAR_DATA
            else
                ConnectionType.WIFI
        } else
            null
    }

    private fun getScreenSizeDiagonalInches(): Double? {
        val context = contextWeakReference.get() ?: return null
        val dm = context.resources.displayMetrics
        // Pixels divided by dpi gives inches per side, and the diagonal follows from Pythagoras.
        // For example, 1080x1920 at 480 dpi gives 2.25 and 4.0, and sqrt(5.0625 + 16) is about
        // 4.59.
        return sqrt(
            (
                    dm.widthPixels / dm.densityDpi.toDouble()
                    ).pow(2.0) + (dm.heightPixels / dm.densityDpi.toDouble()
            ).pow(2.0)
        )
    }

    private fun isRoaming(): Boolean? {
        val context = contextWeakReference.get() ?: return null
        return try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.isNetworkRoaming
        } catch (e: Exception) {
            null
        }
    }

    private fun isAccessibilityEnabled(): Boolean? {
        val context = contextWeakReference.get() ?: return null
        return try {
            // The two-argument getInt throws when the setting is absent, which yields null here
            // rather than false.
            val enabled = Settings.Secure.getInt(
                context.contentResolver,
                Settings.Secure.ACCESSIBILITY_ENABLED,
            )
            enabled == 1
        } catch (e: Exception) {
            null
        }
    }

    private fun isDeveloperEnabled(): Boolean? {
        val context = contextWeakReference.get() ?: return null
        return try {
            // This reads the ADB setting; 1 means enabled. A missing setting or an exception
            // yields null.
            Settings.Global.getInt(
                context.contentResolver,
                Settings.Global.ADB_ENABLED
            ) == 1
        } catch (e: Exception) {
            null
        }
    }

    private fun getCanInstallNonMarketApps(): Boolean? {
        val context = contextWeakReference.get() ?: return null

        return try {
            context.packageManager.canRequestPackageInstalls()
        } catch (e: Exception) {
            null
        }
    }

    private fun isHardwareAccelerated(): Boolean {
        val context = contextWeakReference.get() ?: return false
        return try {
            // A non-Activity context fails this cast, and the catch turns that into false.
            val window = (context as Activity).window
            val contentView = window.decorView
            // the first child ViewGroup of the decor view reports the acceleration state
            val layoutCount =
                (contentView as ViewGroup).childCount
            // Scans the decor view's direct children and returns the flag of the first ViewGroup.
            // If there are no ViewGroup children, the result is false.
            for (i in 0 until layoutCount) {
                val nextChild = contentView.getChildAt(i)
                if (nextChild != null && nextChild is ViewGroup) {
                    return nextChild.isHardwareAccelerated
                }
            }
            false
        } catch (e: Exception) {
            false
        }
    }

    private fun getTargetSDK(): Int? {
        val context = contextWeakReference.get() ?: return null
        return try {
            // This returns -1 when the package manager or application info is null, or on an
            // exception. It returns null only when the context has been collected.
            context
                .packageManager
                ?.getApplicationInfo(context.packageName, 0)
                ?.targetSdkVersion
                ?: -1
        } catch (e: Exception) {
            -1
        }
    }

    private fun getBoard(): String? {
        return try {
            Build.BOARD
        } catch (e: Exception) {
            null
        }
    }

    private fun getBrand(): String? {
        return try {
            // An empty brand string is reported as null, the same as a failure.
            Build.BRAND?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
    }

    private fun getVideoSupport(): Boolean {
        // Mirrors isHardwareAccelerated, so it is also false whenever the context is not an
        // Activity.
        return isHardwareAccelerated()
    }

    private fun getLocaleList(): List<String> {
        val context = contextWeakReference.get() ?: return emptyList()
        return try {
            val locList = context.resources.configuration.locales
            val langList = ArrayList<String>()

            // Keeps the configuration's preference order, with the primary locale first.
            for (i in 0 until locList.size()) {
                val locale = locList[i]
                langList.add(locale.toLanguageTag())
            }
            langList
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun getOrientation(): String {
        val context = contextWeakReference.get() ?: return "unknown"
        val configOrientation = context.resources?.configuration?.orientation
        // Square and undefined orientations, and a missing context, all map to "unknown".
        return if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
            "portrait"
        } else if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            "landscape"
        } else {
            "unknown"
        }
    }

    private fun isEmulator(): Boolean {
        // Any single match marks the device as an emulator. The regex matches any product
        // containing "sdk", because both underscores are optional. An exception while reading
        // Build fields also yields true.
        return try {
            (Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.startsWith("unknown")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || Build.PRODUCT == "sdk"
                    || Build.PRODUCT.contains("_sdk")
                    || Build.PRODUCT.contains("sdk_")
                    || Build.PRODUCT.matches(".*_?sdk_?.*".toRegex())
                    || Build.PRODUCT.contains("google_sdk")
                    || Build.BRAND.startsWith("generic")
                    || Build.DEVICE.startsWith("generic")
                    || Build.HARDWARE.equals("goldfish", ignoreCase = true))
        } catch (e: Exception) {
            true
        }
    }

    private fun getApplicationName(): String? {
        val context = contextWeakReference.get() ?: return null

        val applicationInfo = context.applicationInfo
        // loadLabel returns the label resource if there is one, and otherwise falls back to a name
        // from the application info.
        return applicationInfo.loadLabel(context.packageManager).toString()
    }

    private fun getApplicationBuild(): String? {
        val context = contextWeakReference.get() ?: return null

        val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // Uses the integer versionCode, so the full long version code is not reported. Like
        // getApplicationVersion, this call has no try.
        return pInfo.versionCode.toString()
    }

    private fun getArchitecture(): String? {
        return try {
            // SUPPORTED_ABIS is ordered by preference, so the first entry is the primary ABI. An
            // empty array throws here and yields null.
            Build.SUPPORTED_ABIS[0]
        } catch (e: Exception) {
            null
        }
    }

    override fun retrieveDeviceSpecs(): DeviceSpecs {
        // Read once so that height and width come from the same Display query.
        val screenSize: Point? = getScreenSize()

        // Each getter runs in this order on every call, and nothing is cached except userAgent.
        // Accuracy is always 0, a null manufacturer becomes "unknown", and the connection type is
        // reduced to its value field.
        return DeviceSpecs(
            deviceDescription = getDeviceDescription(),
            provider = getProvider(),
            mobileCountryCode = getMobileCountryCode(),
            mobileNetworkCode = getMobileNetworkCode(),
            nfcEnabled = getNfcEnabled(),
            nfcExists = getNfcExists(),
            appID = getApplicationId(),
            accuracy = 0,
            osVersion = getOperatingSystemVersion(),
            height = screenSize?.y,
            width = screenSize?.x,
            manufacturer = getManufacturer() ?: "unknown",
            appVersion = getApplicationVersion(),
            connectionType = getConnectionType()?.value,
            localeCode = getLocale(),
            screenDiagonal = getScreenSizeDiagonalInches(),
            inRoaming = isRoaming(),
            accessibilityEnabled = isAccessibilityEnabled(),
            developerModeEnabled = isDeveloperEnabled(),
            canInstallNonExemptApps = getCanInstallNonMarketApps(),
            hasHardwareAcceleration = isHardwareAccelerated(),
            userAgent = userAgent,
            targetSDK = getTargetSDK(),
            board = getBoard(),
            brand = getBrand(),
            videoSupport = getVideoSupport(),
            locales = getLocaleList(),
            orientation = getOrientation(),
            emulator = isEmulator(),
            appName = getApplicationName(),
            appBuild = getApplicationBuild(),
            architecture = getArchitecture()
        )
    }
}
