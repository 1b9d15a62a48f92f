/*
 * Load outcome: onSuccess when the ad loaded, onError when it failed.
 */
package com.drabenex.xads.sponsored.domain.action

interface LoadFullscreenListener {
    fun onSuccess()
    fun onError()
}
