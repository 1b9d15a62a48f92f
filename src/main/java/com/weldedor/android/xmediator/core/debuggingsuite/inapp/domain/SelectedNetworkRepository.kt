package com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain

/** The network picked for in-app testing, if any. */
internal interface SelectedNetworkRepository {
    /**
     * Null when no network has been picked.
     */
    suspend fun readNetworkName(): String?
}
