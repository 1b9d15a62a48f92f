/*
 * Loads a native banner from a bid response into this frame and reports when it first becomes
 * shown. A load goes through AdLoadFactory on a main-thread scope: the bid is parsed, the old
 * banner is released, and a new banner is built, wired to vastListener and added full size. After
 * a successful load, and again on each attach, updateShown checks loaded, attached, foreground and
 * optional visibility together; only a false-to-true change calls onAdShowSuccess. The banner and
 * the shown state are shared by load, release and destroy, and destroy cancels the scope before
 * releasing.
 */
package com.moloco.sdk.internal.publisher

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Rect
import android.widget.FrameLayout
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.internal.services.AppLifecycleTracker
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.createAdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeBanner
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.VastAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Loads a native banner for a bid response and shows it inside itself. Each load builds a new
 * banner with [createBanner] in place of the last. The ad counts as shown once it is loaded, this
 * view is attached and the app is in the foreground (and, with [verifyBannerVisible], some of it
 * is on screen); adShowListener then hears onAdShowSuccess, and of the banner's clicks and errors.
 */
@SuppressLint("ViewConstructor")
internal class NativeAdContainer(
    private val activity: Activity,
    private val appLifecycleTracker: AppLifecycleTracker,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private val placementName: String,
    private val verifyBannerVisible: Boolean,
    private val createBanner: (Activity, CustomUserEventBuilderService, Bid) -> NativeBanner,
    private val createListener: (VastAdShowListener) -> NativeAdShowListener,
) : FrameLayout(activity) {

    /**
     * Runs the load coroutines on the main thread, so banner building and addView happen on the UI
     * thread; it is cancelled only in destroy.
     */
    private val scope = MainScope()
    /**
     * The banner now in the view; replaced on each parsed bid and nulled by releaseBanner.
     */
    private var banner: NativeBanner? = null
    /**
     * Whether the ad is now counted as shown; it goes false on detach and on release, so a later
     * show fires onAdShowSuccess again.
     */
    private val _isViewShown = MutableStateFlow(false)
    val isViewShown: StateFlow<Boolean> = _isViewShown

    var adShowListener: BannerAdShowListener? = null

    /**
     * Runs once per bid that parses, after construction, so vastListener below is already set when
     * it is read here.
     */
    private val adLoad = AdLoadFactory.createAdLoad(scope, placementName) { bid ->
        releaseBanner()
        createBanner(activity, customUserEventBuilderService, bid).also {
            it.adShowListener = createListener(vastListener)
            banner = it
            // Added as the only child, so the banner fills the frame.
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    private val vastListener = object : VastAdShowListener {
        override fun onClick() {
            adShowListener?.onAdClicked(createAdInfo(placementName))
        }

        override fun onShowError() {
            adShowListener?.onAdShowFailed(
                MolocoAdError("Moloco", placementName, MolocoAdError.ErrorType.AD_SHOW_ERROR)
            )
        }
    }

    val isLoaded: Boolean
        get() = adLoad.isLoaded

    /**
     * The caller's listener hears success before updateShown runs, so it learns of the load before
     * any onAdShowSuccess.
     */
    fun load(bidResponseJson: String, adLoadListener: AdLoad.Listener?) {
        adLoad.load(bidResponseJson, object : AdLoad.Listener {
            override fun onAdLoadSuccess(molocoAd: MolocoAd) {
                adLoadListener?.onAdLoadSuccess(molocoAd)
                updateShown()
            }

            override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
                adLoadListener?.onAdLoadFailed(molocoAdError)
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching after the load finished is the second way a show can start; a load that
        // finishes while detached reports no show until attached.
        updateShown()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the state without calling any listener, so the next attach can report a fresh
        // show.
        _isViewShown.value = false
    }

    /**
     * Example: loaded, attached, in the foreground and verifyBannerVisible false gives shown true;
     * if the state was false, onAdShowSuccess fires once, and calling again while it stays true
     * fires nothing.
     */
    private fun updateShown() {
        val shown = isLoaded && isAttachedToWindow && appLifecycleTracker.isInForeground &&
            (!verifyBannerVisible || getGlobalVisibleRect(Rect()))
        if (shown && !_isViewShown.value) adShowListener?.onAdShowSuccess(createAdInfo(placementName))
        _isViewShown.value = shown
    }

    private fun releaseBanner() {
        banner?.let {
            it.destroy()
            removeView(it)
        }
        banner = null
        _isViewShown.value = false
    }

    fun destroy() {
        // Cancels first, so a load not yet run can't build a new banner after the release below.
        scope.cancel()
        releaseBanner()
    }
}
