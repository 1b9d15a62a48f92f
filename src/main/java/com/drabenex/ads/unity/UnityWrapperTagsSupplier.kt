package com.drabenex.ads.unity

import com.drabenex.ads.manager.TagSupplier

/**
 * Adapts the Unity tag callback to TagSupplier, calling it on every read and collapsing duplicate
 * names.
 */
class UnityWrapperTagsSupplier(private val unityTagsSupplier: UnityTagsSupplier) : TagSupplier {

    override val tags: Set<String>
        get() = unityTagsSupplier.supply().toSet()
}
