/*
 * A banner view that hands loading, the show listener, the shown state and teardown to a
 * NativeAdContainer that fills it. The container gets a factory that turns a bid into a renderer
 * banner built from the bid's ad markup. Each string the renderer hands back gets that bid's price
 * substituted in. The requirement set comes from NativeParams.
 */
package com.moloco.sdk.internal.publisher.nativead

import android.annotation.SuppressLint
import android.app.Activity
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.internal.publisher.NativeAdContainer
import com.moloco.sdk.internal.services.AppLifecycleTracker
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.NativeAdOrtbRequestRequirements
import com.moloco.sdk.publisher.NativeBanner
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdViewProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.flow.StateFlow

@SuppressLint("ViewConstructor")
internal class NativeBannerView constructor(
    activity: Activity,
    appLifecycleTrackerService: AppLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    placementName: String,
    verifyBannerVisible: Boolean,
    nativeParams: NativeParams
) : NativeBanner(activity) {

    /**
     * Groups the view provider, link handler and requirement set that the renderer banner and the
     * requirements getter draw on.
     */
    internal class NativeParams(
        val nativeAdViewProvider: NativeAdViewProvider,
        val externalLinkHandler: ExternalLinkHandler,
        val requirements: NativeAdOrtbRequestRequirements.Requirements,
    )

    /**
     * The lambda builds a new renderer banner for each bid it receives, reusing the same view
     * provider and link handler from nativeParams.
     */
    private val adContainer = NativeAdContainer(
        activity,
        appLifecycleTrackerService,
        customUserEventBuilderService,
        placementName,
        verifyBannerVisible,
        { activity: Activity, customUsrEvtSrv: CustomUserEventBuilderService, bid: Bid ->
            val price = bid.price
            val nativeBanner = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeBanner(
                activity,
                customUsrEvtSrv,
                bid.adm, // <adMarkup>
                nativeParams.nativeAdViewProvider,
                nativeParams.externalLinkHandler,
                {
                    // Substitutes the captured bid price into the string; if that throws, the
                    // original string is returned.
                    it.substituteAuctionPrice(price)
                }
            )
            nativeBanner
        },
        ::createNativeBannerAdShowListener
    )

    init {
        // The container fills the whole banner in both width and height.
        addView(adContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun load(bidResponseJson: String, adLoadListener: AdLoad.Listener?) {
        adContainer.load(bidResponseJson, adLoadListener)
    }

    override val isLoaded: Boolean
        get() = adContainer.isLoaded

    override var adShowListener: BannerAdShowListener?
        get() = adContainer.adShowListener
        set(value) {
            adContainer.adShowListener = value
        }

    /**
     * Destroys the container first, then detaches it from this view.
     */
    override fun destroy() {
        adContainer.destroy()
        removeView(adContainer)
    }

    /**
     * Read once at construction, so the getter always returns this same instance.
     */
    private val requirements = nativeParams.requirements
    override val nativeAdOrtbRequestRequirements: NativeAdOrtbRequestRequirements.Requirements
        get() = requirements

    override val isViewShown: StateFlow<Boolean>
        get() = adContainer.isViewShown
}
