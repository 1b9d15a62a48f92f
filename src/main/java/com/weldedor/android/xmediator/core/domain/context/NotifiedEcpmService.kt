package com.weldedor.android.xmediator.core.domain.context

import java.util.concurrent.ConcurrentHashMap

/** The eCPM of the last ad loaded per placement, as the loader notifies it. */
internal class NotifiedEcpmService {
    private val ecpms = ConcurrentHashMap<String, Float>()

    fun notifiedUpdate(placementId: String, ecpm: Float) {
        // A later value for the same placement replaces the earlier one.
        ecpms[placementId] = ecpm
    }
}
