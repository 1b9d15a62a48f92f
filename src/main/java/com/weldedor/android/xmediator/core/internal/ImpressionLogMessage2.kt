/*
 * Builds an impression-success log line lazily as a function value. It adds "Network: (name). "
 * only when the impression data and its network name are both non-null.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.ImpressionData

internal class ImpressionLogMessage2(
    private val owner: BannerImpressionTracker,
    private val impressionData: ImpressionData?,
) : () -> String {
    override fun invoke() = StringBuilderFactory.start("Impression result success. ")
        .append(with(impressionData?.networkName) { if (this == null) "" else "Network: ($this). " })
        .toString()
}
