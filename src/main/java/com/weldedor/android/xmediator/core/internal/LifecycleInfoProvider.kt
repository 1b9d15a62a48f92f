/*
 * Reports the process lifecycle as two lowercase device-info entries: app visibility and lifecycle
 * status. Initialization and closing do nothing. Each getConfigMap call reads the current state of
 * ProcessLifecycleOwner and ignores infoLevel.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.drabenex.ads.metrics.device_properties.domain.AppVisibility
import com.drabenex.ads.metrics.device_properties.domain.LifecycleStatus
import java.util.Locale

internal class LifecycleInfoProvider : DeviceInfoProvider {

    override fun initialize(application: Application) = Unit

    @Suppress("MaxLineLength")
    override fun getConfigMap(infoLevel: InfoLevel2): Map<String, Any> {
        val lifecycleState = ProcessLifecycleOwner.get().lifecycle.currentState
        // Only RESUMED counts as foreground, so an app that is STARTED but not resumed reports
        // background.
        val appState =
            if (lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) AppVisibility.FOREGROUND else AppVisibility.BACKGROUND
        // The checks run from the highest state down and the first match wins. For example,
        // STARTED gives PAUSED, while INITIALIZED or DESTROYED gives UNKNOWN.
        val activityState = when {
            lifecycleState.isAtLeast(Lifecycle.State.RESUMED) -> LifecycleStatus.RESUMED
            lifecycleState.isAtLeast(Lifecycle.State.STARTED) -> LifecycleStatus.PAUSED
            lifecycleState.isAtLeast(Lifecycle.State.CREATED) -> LifecycleStatus.CREATED
            else -> LifecycleStatus.UNKNOWN
        }
        // Lowercasing with Locale.US keeps the values the same whatever the device locale is.
        return mapOf(
            HardwareKey.LIFECYCLE_APP_VISIBILITY.getLowerCaseName() to (
                appState.name
            ).lowercase(Locale.US),
            HardwareKey.LIFECYCLE_STATUS.getLowerCaseName() to activityState.name.lowercase(Locale.US)
        )
    }

    override fun close() = Unit
}
