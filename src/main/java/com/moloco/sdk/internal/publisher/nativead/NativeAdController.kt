/*
 * Runs one native ad through load, asset lookup, video display and click and impression reporting.
 * The ad load from AdLoadFactory runs in the controller's MainScope and calls
 * recreateXenossNativeAd for each bid. That call tears down the previous bid's state and builds a
 * new NativeAd in its own scope, along with its markup, extras and a show listener. The asset
 * getters read from the current NativeAd's prepared assets, and the video view is built lazily and
 * cached. Clicks go through select, and notifyImpression reports to the NativeAd and to both
 * listeners.
 */
package com.moloco.sdk.internal.publisher.nativead

import android.app.Activity
import android.view.View
import com.moloco.sdk.internal.ortb.model.AdMarkupModel
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.internal.publisher.AdLoadFactory
import com.moloco.sdk.internal.publisher.BannerAdListenerFactory
import com.moloco.sdk.internal.publisher.BidExtras
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.loadImageAsset
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.NativeAssetFinder
import com.moloco.sdk.internal.services.AppLifecycleTracker
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.NativeAdOrtbRequestRequirements
import com.moloco.sdk.publisher.createAdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAd
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdLoad as XenossAdLoad
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdController
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

internal class NativeAdController(
    private val activity: Activity,
    private val appLifecycleTrackerService: AppLifecycleTracker,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private val placementName: String,
    private val externalLinkHandler: ExternalLinkHandler,
    override val nativeAdOrtbRequestRequirements: NativeAdOrtbRequestRequirements.Requirements,
) : NativeAdApi {

    /**
     * Owned by this controller and handed to the ad load; destroy cancels it, so no load work
     * keeps running in it afterwards.
     */
    private val scope = MainScope()

    private var adListener: NativeAdApi.NativeAdListener? = null

    private val adLoad = AdLoadFactory.createAdLoad(
        scope = scope,
        placementName = placementName,
        createXenossAd = ::recreateXenossNativeAd
    )

    /**
     * A separate scope for each bid, so cancelling it in releaseAll stops the previous NativeAd's
     * work while the controller scope stays alive.
     */
    private var bidScope: CoroutineScope? = null
    private var nativeAd: NativeAd? = null
    private var showListener: BannerAdShowListener? = null
    private var adMarkup: AdMarkupModel? = null
    private var bidExtras: BidExtras? = null
    private var videoView: VideoContainerView? = null
    private var videoController: AdController? = null

    /**
     * The controller scope is cancelled before per-bid state is released, so load work stops
     * before the objects it would use are cleared.
     */
    override fun destroy() {
        scope.cancel()
        releaseAll()
        setListener(null)
    }

    override fun setListener(listener: NativeAdApi.NativeAdListener?) {
        adListener = listener
    }

    override fun getListener(): NativeAdApi.NativeAdListener? {
        return adListener
    }

    /**
     * Later calls return the cached view until releaseVideo clears it. Returns null when no ad is
     * loaded or no video is found under key 3.
     */
    override fun getVideoView(): View? {
        videoView?.let {
            return it
        }
        nativeAd?.preparedAssets?.videos?.get(3)?.let { adm ->
            videoController = AdController(
                adm = adm.vastAd,
                externalLinkHandler = externalLinkHandler,
                context = activity,
                customUserEventBuilderService = customUserEventBuilderService,
                needWebView = true,
                connection = false,
                methodForCompanionAds = 0,
                isRewarded = false,
                immersiveMode = false,
                timeoutMs = 0
            ).apply {
                // Playback is started as soon as the controller is created, before the view is
                // handed to the caller.
                show()
            }
            // The non-null assertion relies on the assignment just above. Clicks on this container
            // go to handleVideoViewClick.
            videoView = VideoContainerView(activity, videoController!!) { handleVideoViewClick() }
            return videoView
        }
        return null
    }

    /**
     * Like the getters below, this returns null when no ad is loaded or the finder yields nothing;
     * the lambda passed to the finder is empty.
     */
    override fun getTitle(): String? {
        return nativeAd?.preparedAssets?.let { assets ->
            NativeAssetFinder.findTitle(assets) { }?.text
        }
    }

    override fun getDescription(): String? {
        return nativeAd?.preparedAssets?.let { assets ->
            NativeAssetFinder.findDescription(assets) { }?.text
        }
    }


    override fun getAdvertiser(): String? {
        return nativeAd?.preparedAssets?.let { assets ->
            NativeAssetFinder.findAdvertiser(assets) { }?.text
        }
    }

    override fun getRating(): Float? {
        return nativeAd?.preparedAssets?.let { assets ->
            NativeAssetFinder.findRating(assets) { }?.let {
                // A scale of 0 returns 0f instead of the Infinity or NaN that float division would
                // give.
                if (it.scale == 0) {
                    0f
                } else {
                    // For example, value 4 with scale 5 gives 0.8f.
                    it.value.toFloat() / it.scale
                }
            }
        }
    }

    override fun getBodyText(): String? {
        return nativeAd?.preparedAssets?.let { assets ->
            NativeAssetFinder.findBodyText(assets) { }?.text
        }
    }

    override fun getIconUrl(): String? {
        return nativeAd?.preparedAssets?.let { assets ->
            NativeAssetFinder.findIcon(assets) { }?.url
        }
    }

    override fun getImageUrl(): String? {
        return nativeAd?.preparedAssets?.let { assets ->
            assets.loadImageAsset { }?.url
        }
    }

    /**
     * Delegates to the ad load's own property, so it tracks that object's state.
     */
    override val isLoaded: Boolean by adLoad::isLoaded

    override fun load(
        bidResponseJson: String,
        adLoadListener: AdLoad.Listener?,
    ) = adLoad.load(bidResponseJson, adLoadListener)

    /**
     * Runs before every new bid and on destroy; the video is released first, then the bid scope is
     * cancelled and every per-bid reference is nulled.
     */
    private fun releaseAll() {
        releaseVideo()
        bidScope?.cancel()
        bidScope = null
        nativeAd = null
        showListener = null
        adMarkup = null
        bidExtras = null
    }

    private fun releaseVideo() {
        videoView?.releaseComposeView()
        videoView = null
        videoController?.destroy()
        videoController = null
    }

    /**
     * The video click uses the same key, 3, as the video lookup in getVideoView.
     */
    private fun handleVideoViewClick() = select(3)

    override fun clickCallToAction() = select(0)


    override fun clickMediaAsset() = select(1)

    override fun clickWithoutAsset() = select(null)


    /**
     * Invoked by the ad load for each bid; the earlier NativeAd, video and scope are discarded
     * before the new ones are built.
     */
    private fun recreateXenossNativeAd(bid: Bid): XenossAdLoad {
        releaseAll()
        bidScope = MainScope()
        nativeAd = NativeAd(
            activity = activity,
            adm = bid.adm,
            scope = bidScope!!,
            externalLinkHandler = externalLinkHandler,
            substituteAuctionPrice = {
                it.substituteAuctionPrice(bid.price)
            }
        )
        adMarkup = bid.markup?.adMarkup
        // Stays null when the bid carries no extras.
        bidExtras = bid.extras?.let { BidExtras(extras = it, bidPrice = bid.price) }
        showListener = BannerAdListenerFactory.create(
            bannerAdView = null,
            lifecycleTracker = appLifecycleTrackerService,
            userEventBuilder = customUserEventBuilderService,
            adMarkup = { adMarkup },
            bidExtras = { bidExtras }
        )
        return nativeAd!!
    }

    override fun notifyImpression() {
        nativeAd?.trackImpression()
        adListener?.onAdShown()
        // The NativeAd tracks the impression first, then the publisher listener and the show
        // listener are told.
        showListener?.onAdShowSuccess(createAdInfo(placementName))
    }

    /**
     * Listeners are notified only when handleAssetClick returns true; a false result, or no loaded
     * ad, reports nothing.
     */
    private fun select(clickPoint: Int?) {
        nativeAd?.handleAssetClick(clickPoint)?.let { result ->
            if (result) {
                adListener?.onAdClicked()
                showListener?.onAdClicked(createAdInfo(placementName))
            }
        }
    }
}
