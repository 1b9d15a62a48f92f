/*
 * Adapts the Unity host callback to HostSupplier, appending a slash on every read.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.manager.HostSupplier

class UnityWrapperHostSupplier(
    private val unityHostSupplier: UnityHostSupplier
) : HostSupplier {

    /**
     * A supplied host that already ends in a slash gets a second one.
     */
    override val host: String
        get() = unityHostSupplier.supply() + "/"
}
