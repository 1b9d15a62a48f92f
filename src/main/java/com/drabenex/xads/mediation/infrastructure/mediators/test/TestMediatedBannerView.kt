/*
 * Builds a banner from an inflated test layout. On load it reports a request at once, then reports
 * loaded and impression 500 ms later through the handler. Every report carries a fresh map that
 * names the test mediator and the ad unit. The default Handler binds to the looper of the thread
 * that constructs it, so the delayed reports run on that thread. onDestroy cancels the pending
 * runnable, so destroying the banner within the delay stops loaded and impression from arriving.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.test

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import com.drabenex.xads.mediation.R
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView

internal class TestMediatedBannerView(
    context: Context,
    private val adUnit: String,
    private val bannerEventListener: BannerEventListener,
    private val handler: Handler = Handler()
) : MediatedBannerView {

    /**
     * Sends loaded before impression, and each call gets its own newly built properties map.
     */
    private val successCallbacks: () -> Unit = {
        bannerEventListener.onBannerLoaded(properties)
        bannerEventListener.onBannerImpression(properties)
    }

    // Single instance so that onDestroy removes the same callback that was posted
    private val successRunnable = Runnable { successCallbacks.invoke() }

    private val testView = LayoutInflater.from(context)
        .inflate(
            R.layout.com_drabenex_xads_test_banner_view,
            null,
            false
        )

    override val view: View
        get() = testView

    override fun load() {
        launchLoad()
    }

    override fun onResume() {
        // no-op
    }

    override fun onPause() {
        // no-op
    }

    override fun onDetached() {
        super.onDetached()
    }

    override fun onDestroy() {
        handler.removeCallbacks(successRunnable)
    }

    private fun launchLoad() {
        bannerEventListener.onBannerRequested(properties)
        notifyDelayedCallbacks()
    }

    /**
     * Rebuilt on every read, so a listener that changes one map does not affect the maps sent with
     * later events.
     */
    private val properties
        get() = mutableMapOf<String, Any>().apply {
            put(MEDIATOR, TestMediator.Name)
            put(ADUNIT_ID, adUnit)
        }

    private fun notifyDelayedCallbacks() {
        handler.postDelayed(successRunnable, 500)
    }

    companion object {
        const val MEDIATOR = "mediator"
        const val ADUNIT_ID = "adunit_id"
    }
}
