/*
 * Callbacks for one banner's lifecycle, each given a map of properties whose values may be null. A
 * listener is supplied together with the configuration when a banner view is requested.
 */
package com.drabenex.xads.mediation.domain.model

interface BannerEventListener {
    fun onBannerLoaded(properties: Map<String, Any?>)
    fun onBannerNotReady(properties: Map<String, Any?>)
    fun onBannerImpression(properties: Map<String, Any?>)
    fun onBannerHidden(properties: Map<String, Any?>)
    fun onBannerClicked(properties: Map<String, Any?>)
    fun onBannerRequested(properties: Map<String, Any?>)
    fun onBannerPrebid(properties: Map<String, Any?>)
    fun onBannerNetworkImpression(properties: Map<String, Any?>)
    fun onBannerFailed(properties: Map<String, Any?>)
}
