/*
 * The three outcomes a fullscreen show reports back: success, failure to show or cancellation.
 */
package com.drabenex.xads.fullscreen.domain.action

interface ShowFullscreenListener {
    fun onSuccess()
    fun onFailedToShow()
    fun onCanceled()
}
