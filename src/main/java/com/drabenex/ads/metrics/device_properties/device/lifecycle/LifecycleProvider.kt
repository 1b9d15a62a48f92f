/*
 * Reports whether the app process is in the foreground and which lifecycle stage it is in. The
 * state is read from the process-wide lifecycle owner on every getInfoMap call, so nothing is
 * cached and initialize and close have no work. The same two entries are returned at every info
 * level.
 */
package com.drabenex.ads.metrics.device_properties.device.lifecycle

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.drabenex.ads.metrics.device_properties.domain.AppVisibility
import com.drabenex.ads.metrics.device_properties.domain.InfoLevel
import com.drabenex.ads.metrics.device_properties.domain.Key
import com.drabenex.ads.metrics.device_properties.domain.LifecycleStatus
import com.drabenex.ads.metrics.device_properties.domain.PropertyProvider
import com.drabenex.ads.metrics.device_properties.domain.key
import java.util.Locale

internal class LifecycleProvider : PropertyProvider {
    override fun initialize(application: Application) {}

    override fun getInfoMap(infoLevel: InfoLevel): Map<String, Any> {
        val currentState = ProcessLifecycleOwner.get().lifecycle.currentState
        val appVisibility = currentState.toAppVisibility()
        val lifecycleStatus = currentState.toLifecycleStatus()
        // Enum names are lowercased with Locale.US so the output does not change with the device
        // locale, e.g. RESUMED always becomes resumed.
        return mapOf(
            Key.LIFECYCLE_APP_VISIBILITY.key() to appVisibility.name.lowercase(Locale.US),
            Key.LIFECYCLE_STATUS.key() to lifecycleStatus.name.lowercase(Locale.US)
        )
    }

    override fun close() {}

    /**
     * Only RESUMED counts as foreground; a STARTED process is reported as BACKGROUND.
     */
    private fun Lifecycle.State.toAppVisibility() = when {
        isAtLeast(Lifecycle.State.RESUMED) -> AppVisibility.FOREGROUND
        else -> AppVisibility.BACKGROUND
    }

    /**
     * Checks go from the highest state down because isAtLeast is also true for every lower state;
     * STARTED fails the first check and yields PAUSED, while INITIALIZED and DESTROYED fall
     * through to UNKNOWN.
     */
    private fun Lifecycle.State.toLifecycleStatus() = when {
        isAtLeast(Lifecycle.State.RESUMED) -> LifecycleStatus.RESUMED
        isAtLeast(Lifecycle.State.STARTED) -> LifecycleStatus.PAUSED
        isAtLeast(Lifecycle.State.CREATED) -> LifecycleStatus.CREATED
        else -> LifecycleStatus.UNKNOWN
    }
}
