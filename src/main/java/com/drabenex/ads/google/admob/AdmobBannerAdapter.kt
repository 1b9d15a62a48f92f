/*
 * Wraps an AdMob AdView as an embedded ad network. Construction sets the listener, banner size and
 * unit id from the configuration, requestLoad starts a load, and SDK callbacks become
 * AdSpaceEvents sent to observers. The ResponseInfo from the latest load result is kept so that
 * tracking properties requested later can include it. Observer registration is delegated to the
 * ObservableSupport, which notify also publishes through.
 */
package com.drabenex.ads.google.admob

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapterNetwork
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import com.drabenex.ads.google.admob.AdRequestExtensions.addTestDevice
import com.drabenex.ads.google.utils.GADErrorMapper
import com.drabenex.ads.google.utils.googleCustomTrackingProperties
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo

class AdmobBannerAdapter(
    private val view: AdView,
    private val adConfig: AdAdapterConfiguration,
    private val isDebug: Boolean = false,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) : IEmbeddedAdapterNetwork,
    Observable<AdSpaceEvent> by observableSupport {

    private var responseInfo: ResponseInfo? = null

    init {
        view.run {
            adListener = createListener()
            adSize = AdSize.BANNER
            adUnitId = adConfig.id
        }
    }

    override val adConfiguration: AdAdapterConfiguration
        get() = adConfig

    override fun requestLoad() {
        // Cleared first so that a property request made during the new load does not report the
        // previous load's response.
        clearResponseInfo()
        view.loadAd(createAdRequest())
    }

    override fun status(): AdStatus {
        // Returns AVAILABLE whatever the load state.
        return AdStatus.AVAILABLE
    }

    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties {
        // responseInfo is null before the first result and between requestLoad and its callback.
        return googleCustomTrackingProperties(adConfig.id, adSpaceEventType, responseInfo)
    }

    override fun notify(event: AdSpaceEvent) {
        observableSupport.notify(event)
    }

    private fun createAdRequest(): AdRequest {
        return AdRequest.Builder().addTestDevice(view.context, isDebug).build()
    }

    private fun createListener() = object : AdListener() {
        override fun onAdLoaded() {
            // On success the response comes from the view; on failure it comes from the error.
            saveResponseInfo(view.responseInfo)
            notify(adEvent(AdSpaceEventType.LOADED))
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            saveResponseInfo(loadAdError.responseInfo)
            // The failure event carries the description that GADErrorMapper resolves for the error
            // code.
            notify(adEvent(AdSpaceEventType.FAILED_LOAD).append(errorProperty(loadAdError.code)))
        }

        override fun onAdOpened() {
            // An opened ad is reported as a click.
            notify(adEvent(AdSpaceEventType.CLICK))
        }

        override fun onAdClosed() {
            // Unused
        }
    }

    private fun saveResponseInfo(responseInfo: ResponseInfo?) {
        this.responseInfo = responseInfo
    }

    private fun clearResponseInfo() {
        this.responseInfo = null
    }

    private fun errorProperty(errorCode: Int): CustomTrackingProperties {
        val errorDescription = GADErrorMapper.getErrorDescriptionProperty(errorCode)
        return CustomTrackingProperties.from(errorDescription)
    }

    private fun adEvent(type: AdSpaceEventType): AdSpaceEvent {
        // Every event carries this adapter's configuration.
        return AdSpaceEvent(type, adConfiguration)
    }
}
