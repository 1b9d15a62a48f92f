/*
 * Supplies, only when invoked, the fixed log text for crash tracker installation.
 */
package com.weldedor.android.xmediator.core.internal

internal object CrashTrackerInstalledLog: () -> String {
    override fun invoke(): String = "Installed crash tracker"
}
