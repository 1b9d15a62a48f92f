/*
 * Builds a banner host: an outer viewability layout holds an inner frame sized to the banner in dp
 * and centered horizontally, and each ad view is swapped into that inner frame.
 */
package com.weldedor.android.xmediator.core.internal

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlin.math.roundToInt

internal class BannerContainer(context: Context, bannerSize: Banner.Size) : BannerAdHolder {
    private var container: ViewGroup? = ViewabilityFrameLayout(context)
    /**
     * Refers to the same object as container, so getAdapter keeps returning it even after destroy
     * has nulled container.
     */
    private val adapter: ViewabilityFrameLayout? = container as? ViewabilityFrameLayout
    private var frameLayout: FrameLayout? = FrameLayout(context)

    init {
        container?.let { container ->
            if (XMediatorToggles.isBannerBlockDescendantsFocusabilityEnabled) {
                // When the toggle is on, the banner's child views cannot take focus.
                container.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
            val params = FrameLayout.LayoutParams(
                context.dp(bannerSize.width),
                context.dp(bannerSize.height)
            )
            params.gravity = Gravity.CENTER_HORIZONTAL
            container.addView(frameLayout, params)
        }
    }

    /**
     * Converts dp to whole pixels, e.g. 320 dp at density 2.75 gives 880 px.
     */
    private fun Context.dp(size: Int): Int = (size * resources.displayMetrics.density).roundToInt()

    /**
     * After this call, attachView does nothing and getView returns null.
     */
    override fun destroy() {
        frameLayout?.removeAllViews()
        container?.removeAllViews()
        frameLayout = null
        container = null
    }

    override fun getAdapter(): ViewabilityFrameLayout? = adapter

    override fun attachView(view: View) {
        frameLayout?.removeAllViews()
        frameLayout?.addView(view)
    }

    override fun getView(): ViewGroup? = container
}
