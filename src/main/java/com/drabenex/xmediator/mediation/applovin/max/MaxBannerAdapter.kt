/*
 * Wraps the banner object taken from the params as a BannerAdapter, forwarding listeners to it and
 * reporting its load info without making any request of its own.
 */
package com.drabenex.xmediator.mediation.applovin.max

import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener

class MaxBannerAdapter(
    params: BannerParams
) : BannerAdapter {

    private val banner = params.banner

    override var loadListener: LoadableListener? by banner::loadListener
    override var showListener: AdapterShowListener? by banner::showListener
    /**
     * Read once at construction, so later changes to the banner's view are not reflected here.
     */
    override var view: View? = banner.view
    override var networkImpressionAware: Boolean = banner.networkImpressionAware
    override fun load() = loadListener?.onLoaded(banner.loadInfo) ?: Unit
    override fun destroy() = banner.destroy()
}
