/*
 * Adapts Google's fullscreen content callback to the app's FullscreenShowEventListener by
 * forwarding each event to the matching listener method. Every event carries the same properties
 * map captured at construction, so that map must already hold everything the listener needs when
 * the callback is built.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.dfp

import com.drabenex.xads.mediation.domain.model.FullscreenShowEventListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class ContentCallback(
    private val showEventListener: FullscreenShowEventListener,
    private val properties: Map<String, Any>
) : FullScreenContentCallback() {

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        showEventListener.onFailedToShow(properties)
    }

    override fun onAdShowedFullScreenContent() {
        showEventListener.onShow(properties)
    }

    override fun onAdDismissedFullScreenContent() {
        showEventListener.onClose(properties)
    }

    override fun onAdImpression() {
        showEventListener.onImpression(properties)
    }
}
