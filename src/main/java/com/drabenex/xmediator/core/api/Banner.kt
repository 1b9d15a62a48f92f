package com.drabenex.xmediator.core.api

/**
 * A banner ad. [Size] is the format an app asks for; networks get it as a
 * [com.drabenex.xmediator.core.domain.banner.BannerSize].
 */
class Banner private constructor() {
    /** [width] and [height] in dp. */
    sealed class Size(val width: Int, val height: Int) {
        object Phone : Size(320, 50)
    }
}
