/*
 * Builds an App from the package name, the default locale's language and the version name once,
 * then returns that same App on every later read.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.deviceinfo

import android.content.Context

import com.drabenex.xmediator.mediation.richaudience.domain.App
import com.drabenex.xmediator.mediation.richaudience.domain.contract.AppInfoProvider

import java.util.Locale

class DefaultAppInfoProvider(private val context: Context) : AppInfoProvider {

    override val appInfo: App get() {
        if (app == null) {
            app = App(
                bundle = context.applicationContext.packageName,
                language = Locale.getDefault().language,
                version = context.applicationContext.packageManager
                    .getPackageInfo(context.applicationContext.packageName, 0).versionName ?: "",
            )
        }
        return app as App
    }

    companion object {
        /**
         * Held in the companion, so all instances share one App built by whichever instance reads
         * first; later locale changes are not picked up.
         */
        private var app: App? = null
    }
}
