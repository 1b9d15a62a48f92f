/*
 * Outcome of a sponsored fullscreen show: success on close, failure to show, or cancel.
 */
package com.drabenex.xads.sponsored.domain.action

interface ShowFullscreenListener {
    fun onSuccess()
    fun onFailedToShow()
    fun onCanceled()
}
