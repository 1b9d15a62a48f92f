/*
 * Builds on demand the log line for a retried initialization, joining the app key, the app version
 * from CoreServiceLocator and the settings' client version with pipes.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InitSettings

internal class RetryInitMessage(private val appKey: String, private val settings: InitSettings) : () -> String {

    override fun invoke(): String {
        return StringBuilderFactory.start("Retrying Init XMediator 1.51.0 | AppKey: ")
            .append(appKey)
            .append(" | AppVersion: ")
            .append(CoreServiceLocator.appVersion)
            .append(" | Client version: ")
            .append(settings.clientVersion)
            .toString()
    }
}
