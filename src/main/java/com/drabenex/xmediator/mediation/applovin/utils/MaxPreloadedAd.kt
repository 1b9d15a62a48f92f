package com.drabenex.xmediator.mediation.applovin.utils

/**
 * The ads in use, one per id: an id is taken until its ad removes itself.
 */
internal class MaxPreloadedAd<T> {
    private val inUse = mutableMapOf<String, T>()

    /** False when another ad holds [id]. */
    @Synchronized
    fun addInstanceInUse(id: String, ad: T): Boolean {
        val holder = inUse[id]
        // Adding the same ad under its id again succeeds; identity, not equality, decides who
        // holds the id.
        if (holder != null && holder !== ad) return false
        inUse[id] = ad
        return true
    }

    /** Frees [id] if [ad] holds it. */
    @Synchronized
    fun removeInstance(id: String, ad: T) {
        // A stale ad cannot free an id that another ad now holds.
        if (inUse[id] === ad) inUse.remove(id)
    }
}
