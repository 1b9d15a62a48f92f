package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.api.listeners.ShowListener

/**
 * A banner ad. [Size] is the format an app asks for; networks get it as a
 * [com.drabenex.xmediator.core.domain.banner.BannerSize].
 */
class Banner private constructor() {
    /** Load and show callbacks, plus the network's own impression report. */
    interface Listener : LoadListener, ShowListener {
        fun onNetworkImpression(loadResult: LoadResult)
    }

    /** [width] and [height] in dp. */
    sealed class Size(val width: Int, val height: Int) {
        object Phone : Size(320, 50)
    }
}
