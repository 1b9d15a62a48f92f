// Stand-in for the Moloco SDK's native ad renderers (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer,
// not served here). Both read the markup's assets (PreparedNativeAssets.parse) on load; loading
// fails for markup that is not a native response. NativeAd hands the assets to its caller, sends
// the impression trackers on trackImpression and opens an asset's link on a click. NativeBanner
// builds its view from the assets with the given view provider (loading fails when it gives none),
// shows it inside itself and reports clicks and errors to adShowListener.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import android.app.Activity
import android.widget.FrameLayout
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest
import kotlinx.coroutines.CoroutineScope

class NativeAd(
    private val activity: Activity,
    private val adm: String,
    private val scope: CoroutineScope,
    private val externalLinkHandler: ExternalLinkHandler,
    private val substituteAuctionPrice: (String) -> String,
) : AdLoad {
    var preparedAssets: PreparedNativeAssets? = null
        private set

    override val isLoaded: Boolean get() = preparedAssets != null

    override fun load(listener: AdLoad.Listener) {
        preparedAssets = PreparedNativeAssets.parse(adm, substituteAuctionPrice)
        if (preparedAssets != null) listener.onLoad() else listener.onLoadError()
    }

    fun trackImpression() {
        preparedAssets?.impressionTrackers?.forEach { PersistentHttpRequest().send(it) }
    }

    /** Null before a load; else whether a link was opened. */
    fun handleAssetClick(assetId: Int?): Boolean? {
        val assets = preparedAssets ?: return null
        return assets.clickUrl(assetId)?.let { externalLinkHandler(it) } ?: false
    }
}

class NativeBanner(
    private val activity: Activity,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private val adm: String,
    private val nativeAdViewProvider: NativeAdViewProvider,
    private val externalLinkHandler: ExternalLinkHandler,
    private val substituteAuctionPrice: (String) -> String,
) : FrameLayout(activity), AdLoad {
    var adShowListener: NativeAdShowListener? = null

    override var isLoaded = false
        private set

    override fun load(listener: AdLoad.Listener) {
        val assets = PreparedNativeAssets.parse(adm, substituteAuctionPrice)
        val view = assets?.let {
            nativeAdViewProvider.createNativeAdView(
                activity,
                customUserEventBuilderService,
                it,
                onAssetClick = { id -> if (it.clickUrl(id)?.let(externalLinkHandler::invoke) == true) adShowListener?.onClick() },
                onVastCompletionStatus = {},
                privacyButtonRequired = false,
                onPrivacyClick = {},
                onError = { adShowListener?.onShowError() },
            )
        }
        if (view == null) {
            listener.onLoadError()
            return
        }
        removeAllViews()
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        isLoaded = true
        listener.onLoad()
    }

    fun destroy() {
        nativeAdViewProvider.destroy()
        removeAllViews()
        isLoaded = false
    }
}
