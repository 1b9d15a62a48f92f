package com.weldedor.android.xmediator.core.internal

/**
 * Lazily builds a log line with the time taken to resolve params, relying on ElapsedTime printing
 * bare milliseconds before the appended "ms".
 */
internal class ParamsResolveTimingMessage(
    private val adapter: ServerBiddingHandler,
    private val loadRequest: PartnerConfig,
    private val duration: ElapsedTime
) : () -> String {
    override fun invoke(): String =
        "(${adapter.uuid}) (pid:${loadRequest.id}) took $duration ms to resolve params"
}
