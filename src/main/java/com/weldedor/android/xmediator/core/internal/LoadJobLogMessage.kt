/*
 * Lazily builds a log line with the job's placement and how many loads the coordinator has
 * buffered for it, printing null when none.
 */
package com.weldedor.android.xmediator.core.internal

internal class LoadJobLogMessage(
    private val loadInfo: AdBufferEvents.ReceiveJob,
    private val loader: AdLoadCoordinator,
) : () -> String {
    override fun invoke(): String = LogBuilder.start("To send to load ")
        .append(loadInfo.placement)
        .append(", job working size: ")
        .append(loader.bufferedLoads[loadInfo.placement]?.size)
        .toString()
}
