/*
 * Declares saving a set of remote toggle names and clearing them.
 */
package com.weldedor.android.xmediator.core.internal

internal interface ToggleStore {
    fun saveRemoteToggles(toggles: Set<String>)

    fun clear()
}
