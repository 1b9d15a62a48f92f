package com.weldedor.android.xmediator.core.internal

/**
 * The app's status sent with each request: its visibility, the ready partners, memory and the
 * ANR and crash totals.
 */
internal interface AppStatusProvider {
    fun get(): AppStatus
}
