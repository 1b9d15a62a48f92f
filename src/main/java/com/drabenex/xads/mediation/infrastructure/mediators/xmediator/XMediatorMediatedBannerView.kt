/*
 * Wraps an SDK banner as a MediatedBannerView. Each load launches a coroutine that makes a
 * lifecycle request, reports the banner as requested, installs a fresh listener and starts the SDK
 * load. Detach and destroy both report the end of the lifecycle: as hidden if the current listener
 * counted an impression, otherwise as not ready. Destroy also cancels any pending load job and
 * releases the banner.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.xmediator

import android.app.Activity
import android.view.View
import com.drabenex.xads.mediation.MediationMode
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView
import com.drabenex.xads.mediation.domain.service.LifecycleService
import com.drabenex.xmediator.core.api.Banner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@Suppress("EmptyFunctionBlock")
class XMediatorMediatedBannerView(
    activity: Activity,
    private val adUnit: String,
    private val bannerEventListener: BannerEventListener,
    private val coroutineScope: CoroutineScope = MainScope(),
    private val lifecycleService: LifecycleService
) : MediatedBannerView {
    /**
     * Replaced on each launched load, so impression counts refer to the latest load; this first
     * instance lets end-of-lifecycle reporting work before any load.
     */
    private var xMediatorBannerListener = XMediatorBannerListener(
        bannerEventListener = bannerEventListener,
        adUnit = adUnit,
        lifecycleService = lifecycleService
    )

    private val banner = Banner.create(
        activity = activity,
        placementId = adUnit,
        size = Banner.Size.Phone,
        debug = MediationMode.isDebug()
    )

    private var loadJob: Job? = null

    override val view: View
        get() = banner.view

    override fun onDetached() {
        notifyEndOfLifecycle()
    }

    override fun onDestroy() {
        notifyEndOfLifecycle()

        loadJob?.cancel()
        banner.destroy()
        // Clearing the listener removes this view's event forwarding from the destroyed banner.
        banner.listener = null
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun load() {
        launchLoad()
    }

    private fun notifyEndOfLifecycle() {
        bannerEventListener.run {
            if (xMediatorBannerListener.impressionNumber > 0) {
                onBannerHidden(XMediatorProperties.xmediatorProperties(adUnit) + lifecycleService.property(adUnit))
            } else {
                onBannerNotReady(XMediatorProperties.xmediatorProperties(adUnit) + lifecycleService.property(adUnit))
            }
        }
    }

    private fun launchLoad() {
        loadJob = coroutineScope.launch {
            // The lifecycle request is made before its properties are read for the requested
            // event.
            lifecycleService.request(adUnit)
            val lifecycleProperties = XMediatorProperties.xmediatorProperties(adUnit) +
                    XMediatorProperties.dynamicDeviceProperties +
                    lifecycleService.getLifecycle(adUnit)?.property.orEmpty()
            bannerEventListener.onBannerRequested(lifecycleProperties)
            xMediatorBannerListener = XMediatorBannerListener(
                bannerEventListener = bannerEventListener,
                adUnit = adUnit,
                lifecycleService = lifecycleService
            )
            banner.listener = xMediatorBannerListener
            banner.load()
        }
    }
}

/**
 * Returns an empty map when the ad unit has no lifecycle or that lifecycle has no property.
 */
internal fun LifecycleService.property(adUnit: String): Map<String, Any> {
    return getLifecycle(adUnit)?.property.orEmpty()
}
