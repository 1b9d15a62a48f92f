package com.drabenex.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.api.listeners.RewardListener
import com.drabenex.xmediator.core.api.listeners.ShowListener
import com.weldedor.android.xmediator.core.internal.CoreServiceLocator
import com.weldedor.android.xmediator.core.internal.PlacementAdController

/**
 * A fullscreen rewarded ad of one placement; built by the service locator around its
 * controller.
 */
class Rewarded internal constructor(private val controller: PlacementAdController) {
    /** Load, show and reward callbacks. */
    interface Listener : LoadListener, ShowListener, RewardListener

    /**
     * One object serves as load, show and reward listener; null clears all three.
     */
    fun setListener(listener: Listener?) {
        controller.loadListener = listener
        controller.showListener = listener
        controller.rewardListener = listener
    }

    fun load(customProperties: CustomProperties = CustomProperties()) = controller.load(customProperties)

    /**
     * Readiness is whatever the controller's fullscreen adapter check returns.
     */
    fun isReady(): Boolean = controller.trackFullscreenAdapter()

    fun show(activity: Activity) = controller.show(activity)

    fun destroy() = controller.destroy()

    companion object {
        /** [test] asks the backend for test ads; [verbose] turns on the SDK's own logs. */
        @JvmStatic
        @JvmOverloads
        fun create(activity: Activity, placementId: String, test: Boolean = false, verbose: Boolean = false): Rewarded =
            CoreServiceLocator.createRewarded(activity, placementId, verbose, test)
    }
}
