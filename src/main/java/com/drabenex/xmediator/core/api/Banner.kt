package com.drabenex.xmediator.core.api

/**
 * A banner ad. [Size] is the format an app asks for; networks get it as a
 * [com.drabenex.xmediator.core.domain.banner.BannerSize].
 */
class Banner private constructor() {
    sealed class Size {
        object Phone : Size()
    }
}
