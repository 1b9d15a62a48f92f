/*
 * Connects an ad-provider banner space to a FrameLayout laid over the Unity activity, and drives
 * the space from the host's load, show and hide calls. A UnityLifecycleOwner stands in for the
 * activity's lifecycle and reaches the space through the target config. show calls
 * simulateOnResume on it and hide calls simulateOnStop. Before each load and show, the host's
 * properties are set on both the target and the space.
 */
package com.drabenex.ads.unity

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig

/**
 * A banner of the Unity host: a container over the Unity view, at the top when position is "top"
 * and at the bottom otherwise. Built on the UI thread.
 */
class UnityEmbeddedSpace(adProvider: AdProvider, name: String, position: String) : UnitySpace {

    /**
     * Read once here, so a later change of UnityContext.currentActivity does not move this banner.
     */
    private val activity = UnityContext.currentActivity
    private val lifecycleOwner = UnityLifecycleOwner()
    private val container = FrameLayout(activity).also {
        // Case is ignored, so "Top" and "TOP" both give the top. Any other value, including
        // "bottom" or an empty string, gives the bottom.
        val gravity = if (position.equals("top", ignoreCase = true)) Gravity.TOP else Gravity.BOTTOM
        activity.addContentView(
            it,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                gravity or Gravity.CENTER_HORIZONTAL
            )
        )
    }
    private val targetConfig = EmbeddedAdTargetConfig(activity, container, lifecycleOwner = lifecycleOwner)
    private val adSpace: AdSpace = adProvider.embedded(targetConfig, name)

    override fun load(propertiesSupplier: UnityTrackingPropertiesSupplier) {
        update(propertiesSupplier)
        adSpace.preload()
    }

    override fun show(propertiesSupplier: UnityTrackingPropertiesSupplier) {
        update(propertiesSupplier)
        // runOnUiThread runs the block at once on the UI thread and posts it otherwise. On another
        // thread, the container may become visible only after show returns.
        activity.runOnUiThread { container.visibility = View.VISIBLE }
        lifecycleOwner.simulateOnResume()
        adSpace.show()
    }

    /**
     * The spaces read the target's properties on each load and show.
     */
    private fun update(propertiesSupplier: UnityTrackingPropertiesSupplier) {
        val properties = propertiesSupplier.toTrackingProperties()
        targetConfig.customTrackingProperties = properties
        adSpace.update(properties)
    }

    override fun hide() {
        activity.runOnUiThread { container.visibility = View.GONE }
        lifecycleOwner.simulateOnStop()
        // The space is disposed, not only hidden.
        adSpace.dispose()
    }

    override fun onEvent(callback: UnityEventsCallback) {
        adSpace.addObserver(callback.toObserver())
    }

    override fun isAvailable(): Boolean = adSpace.status() == AdStatus.AVAILABLE
}
