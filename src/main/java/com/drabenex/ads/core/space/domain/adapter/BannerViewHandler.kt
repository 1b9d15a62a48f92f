/*
 * Puts a banner ad view into the view group of an embedded target. setCurrentAd and
 * setCurrentTarget must both be called before safeAttachAd, which wraps the ad in a
 * MaxHeightFrameLayout built with the banner_height dimension in pixels and adds that wrapper to
 * the target.
 */
package com.drabenex.ads.core.space.domain.adapter

import android.view.View
import android.view.ViewGroup
import com.drabenex.ads.core.R
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.infrastructure.adapter.MaxHeightFrameLayout
import com.drabenex.xads.logger.AdsLogger

class BannerViewHandler {

    private lateinit var currentAd: View
    private lateinit var currentTarget: AdTargetConfig

    /**
     * Any exception from attaching is caught and only logged at debug level, for example the one
     * ViewGroup.addView throws when the ad view already has a parent.
     */
    fun safeAttachAd() {
        try {
            getTargetViewGroup(currentTarget)?.let {
                attachView(it)
            }
        } catch (e: Exception) {
            AdsLogger.debug("Banner", "Attempt to attach banner twice")
        }
    }

    fun setCurrentAd(ad: View) {
        this.currentAd = ad
    }

    fun setCurrentTarget(target: AdTargetConfig) {
        this.currentTarget = target
    }

    private fun attachView(viewGroup: ViewGroup) {
        viewGroup.context.let {
            viewGroup.addView(
                MaxHeightFrameLayout(it, viewGroup.context.resources.getDimensionPixelSize(R.dimen.banner_height))
                    .apply {
                        addView(currentAd, createViewLayoutParams())
                    }
            )
        }
    }

    private fun createViewLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Any target that is not an EmbeddedAdTargetConfig gives null, so nothing is attached.
     */
    private fun getTargetViewGroup(target: AdTargetConfig): ViewGroup? {
        return (target as? EmbeddedAdTargetConfig)?.targetViewGroup
    }
}
