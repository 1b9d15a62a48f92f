/*
 * Supplies device info about the installed WebView package, namely its package name and version,
 * once initialize has stored an Application. close clears that Application, after which the map is
 * empty again.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import androidx.webkit.WebViewCompat
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

class WebViewInfo : DeviceInfoProvider {

    private var application: Application? = null

    override fun initialize(application: Application) {
        this.application = application
    }

    /**
     * Empty when tracking is off, no Application is set, or the lookup throws; a missing package
     * yields unknown for both values.
     */
    override fun getConfigMap(infoLevel: InfoLevel2): Map<String, Any> {
        return if (!XMediatorToggles.trackWebViewProperties) {
            emptyMap()
        } else if (application == null) {
            emptyMap()
        } else {
            try {
                WebViewCompat.getCurrentWebViewPackage(application!!).let { packageInfo ->
                    mapOf(
                        HardwareKey.WEB_VIEW_PACKAGE_NAME.getLowerCaseName() to (packageInfo?.packageName ?: "unknown"),
                        HardwareKey.WEB_VIEW_PACKAGE_VERSION.getLowerCaseName() to (packageInfo?.versionName ?: "unknown"),
                    )
                }
            } catch (e: Exception) {
                XMediatorLogger.warning(Category.default, WebViewInfoErrorMessage(e))
                emptyMap()
            }
        }
    }

    override fun close() {
        application = null
    }
}
