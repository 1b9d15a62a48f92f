/*
 * Runs the SDK start sequence as one suspending step, in a fixed order. It first suspends until
 * the flow's init completes, then flushes pending logs and logs the version and app key. Next it
 * sets up logger metadata with the user id, gathers device info, runs the strict-mode and CMP
 * steps, and only then starts mediation.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class InitializeSuspendAction(
    private val deviceInfoSource: InitializeFlow,
    private val activity: Activity,
    private val initSettings: InitSettings,
    private val onInitResult: (InitResult) -> Unit,
    private val onMediationResult: (MediationResult) -> Unit,
    private val appKey: String
) {
    suspend fun execute() {
        deviceInfoSource.awaitInit()

        deviceInfoSource.flushLogs()

        XMediatorLogger.info(Category.Init) {
            "Running XMediator 1.51.0 | AppKey: $appKey | AppVersion: ${CoreServiceLocator.appVersion} | Client version: ${initSettings.clientVersion}"
        }
        XMediatorLogger.debug(Category.Init) { "App is in ${deviceInfoSource.appState}" }

        val context = activity.applicationContext
        // The user id is derived from initSettings and goes into the logger metadata before any
        // later step runs.
        val userId = deviceInfoSource.getUserId(initSettings)
        deviceInfoSource.updateLoggerMetadata(context, userId)
        deviceInfoSource.collectDeviceInfo(activity)
        deviceInfoSource.checkStrictMode()
        deviceInfoSource.runCmpAutomation(initSettings, activity)
        // Start comes last, so the result callbacks are handed over only after every earlier step
        // has returned.
        deviceInfoSource.start(activity, initSettings, onInitResult, onMediationResult)
    }
}
