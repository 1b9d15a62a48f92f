/*
 * Implements all three listener interfaces, so one object can be passed to banner, fullscreen-load
 * and fullscreen-show calls, and each callback becomes a fixed label appended to events. Banner
 * callbacks go through on(), which also replaces bannerProperties, so that map only ever holds the
 * latest banner callback's properties. Fullscreen callbacks record the label alone and discard
 * their properties.
 */
package com.drabenex.xads.mediation

import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.FullscreenLoadEventListener
import com.drabenex.xads.mediation.domain.model.FullscreenShowEventListener
import java.util.concurrent.CopyOnWriteArrayList

/** Records what a mediated banner or fullscreen ad tells its listeners, in order, and the banner's last properties. */
class MediationEvents : BannerEventListener, FullscreenLoadEventListener, FullscreenShowEventListener {
    /**
     * A copy-on-write list, so callbacks can append to it from other threads while a test reads or
     * clears it.
     */
    val events = CopyOnWriteArrayList<String>()
    var bannerProperties: Map<String, Any?> = emptyMap()

    /**
     * Appends the label and overwrites the stored properties. Properties from earlier banner
     * callbacks are not kept.
     */
    private fun on(event: String, properties: Map<String, Any?>) {
        events += event
        bannerProperties = properties
    }
    override fun onBannerLoaded(properties: Map<String, Any?>) = on("banner loaded", properties)
    override fun onBannerNotReady(properties: Map<String, Any?>) = on("banner not ready", properties)
    override fun onBannerImpression(properties: Map<String, Any?>) = on("banner impression", properties)
    override fun onBannerHidden(properties: Map<String, Any?>) = on("banner hidden", properties)
    override fun onBannerClicked(properties: Map<String, Any?>) = on("banner clicked", properties)
    override fun onBannerRequested(properties: Map<String, Any?>) = on("banner requested", properties)
    override fun onBannerPrebid(properties: Map<String, Any?>) = on("banner prebid", properties)
    override fun onBannerNetworkImpression(properties: Map<String, Any?>) = on("banner network impression", properties)
    override fun onBannerFailed(properties: Map<String, Any?>) = on("banner failed", properties)

    /**
     * Fullscreen labels have no "banner" prefix, so tests tell them apart from banner events by
     * label alone.
     */
    override fun onLoaded(properties: Map<String, Any?>) { events += "loaded" }
    override fun onFailedToLoad(properties: Map<String, Any?>) { events += "failed to load" }
    override fun onRequested(properties: Map<String, Any?>) { events += "requested" }
    override fun onPrebid(properties: Map<String, Any?>) { events += "prebid" }

    override fun onShow(properties: Map<String, Any?>) { events += "show" }
    override fun onFailedToShow(properties: Map<String, Any?>) { events += "failed to show" }
    override fun onImpression(properties: Map<String, Any?>) { events += "impression" }
    override fun onClicked(properties: Map<String, Any?>) { events += "clicked" }
    override fun onClose(properties: Map<String, Any?>) { events += "close" }
    override fun onCancel(properties: Map<String, Any?>) { events += "cancel" }
}
