package com.drabenex.ads.prebid

/**
 * Starts when made; stop() gives the milliseconds since then.
 */
internal class StopWatch {
    /**
     * nanoTime rather than wall time, so clock changes don't skew the span.
     */
    private val start = System.nanoTime()

    fun stop(): Long = (System.nanoTime() - start) / 1_000_000
}
