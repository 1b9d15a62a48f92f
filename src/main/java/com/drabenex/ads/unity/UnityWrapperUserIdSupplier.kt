package com.drabenex.ads.unity

import com.drabenex.ads.core.config.UserIdSupplier

/**
 * Adapts the Unity user-id callback to UserIdSupplier; both members forward on each access with no
 * caching, so values can change between reads.
 */
class UnityWrapperUserIdSupplier(
    private val unityUserIdSupplier: UnityUserIdSupplier
) : UserIdSupplier {

    override val userId: String
        get() = unityUserIdSupplier.supply()

    override fun normalizeUserId(): String = unityUserIdSupplier.normalizedUserId()
}
