/*
 * Forwards each ShowResult to its matching AdapterShowListener callback, passing the adapter error
 * for FailedToShow. Also adds drain, which takes a list's buffered items and clears it.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener

internal fun AdapterShowListener.dispatchShowEvent(event: ShowResult) {
    val listener = this
    when (event) {
        ShowResult.NetworkImpression -> listener.onNetworkImpression()

        ShowResult.Showed -> listener.onShowed()

        is ShowResult.FailedToShow -> listener.onFailedToShow(event.adapterShowError)

        ShowResult.Dismissed -> listener.onDismissed()

        ShowResult.Clicked -> listener.onClicked()
    }
}

// Returns a copy of the current items and empties the original list
internal fun <T> MutableList<T>.drain(): List<T> {
    // The copy is taken before clear, so the returned list keeps its items.
    val items = toMutableList()
    clear()
    return items
}
