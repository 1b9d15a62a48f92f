/*
 * Wraps a network banner's View with lifecycle hooks; only onDetached has a no-op default.
 */
package com.drabenex.xads.mediation.domain.model

import android.view.View

interface MediatedBannerView {
    val view: View

    fun onPause()
    fun onResume()
    fun onDestroy()
    fun load()
    fun onDetached() {}
}
