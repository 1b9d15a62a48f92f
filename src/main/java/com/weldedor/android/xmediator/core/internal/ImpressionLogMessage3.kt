/*
 * Formats, when invoked, the log line for an impression the network recorded.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.getNetworkName

internal class ImpressionLogMessage3(
    private val impression: BannerImpressionTracker,
) : () -> String {

    /**
     * A network named Foo adds "Network: (Foo). "; a null name adds nothing.
     */
    override fun invoke(): String =
        LogBuilder.start("Network recorded impression. ")
            .append(impression.waterfallLoaded.loadResult.getNetworkName().let { network -> if (network != null) "Network: ($network). " else "" })
            .toString()
}
