package com.drabenex.xmediator.core.domain.banner

import com.drabenex.xmediator.core.api.Banner

/** The banner formats networks are asked for, in dp. */
sealed class BannerSize(val width: Int, val height: Int) {
    object Phone : BannerSize(320, 50)
    object Tablet : BannerSize(728, 90)
    object Mrec : BannerSize(300, 250)

    companion object {
        /**
         * Turns the app-facing size into the dp size sent to networks.
         */
        fun from(size: Banner.Size): BannerSize = when (size) {
            Banner.Size.Phone -> Phone
        }
    }
}
