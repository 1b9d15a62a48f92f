package com.drabenex.xads.mediation.infrastructure.mediators

import android.util.Log
import android.view.View

import com.drabenex.xads.mediation.domain.model.MediatedBannerView

/**
 * Placeholder banner: every lifecycle call only logs, and view throws, so it must never be
 * attached to a layout.
 */
class DummyMediatedBanner : MediatedBannerView {
    private val tag = "DummyBanner"

    override fun onDetached() {
        super.onDetached()
    }

    override val view: View get() = TODO("Not yet implemented")

    override fun onResume() {
        Log.d(tag, "isReady")
    }

    override fun onPause() {
        Log.d(tag, "isReady")
    }

    override fun onDestroy() {
        Log.d(tag, "isReady")
    }

    override fun load() {
        Log.d(tag, "isReady")
    }
}
