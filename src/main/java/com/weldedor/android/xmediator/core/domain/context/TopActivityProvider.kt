package com.weldedor.android.xmediator.core.domain.context

import android.app.Activity

/** The activity on top, as [TopActivityLifecycleCallbacks] tracks it; null when none is. */
internal class TopActivityProvider {
    /**
     * Reads the shared tracker on every call; nothing is cached here.
     */
    fun provide(): Activity? = TopActivityLifecycleCallbacks.activity
}
