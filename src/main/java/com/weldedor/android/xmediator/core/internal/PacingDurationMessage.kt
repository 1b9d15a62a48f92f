package com.weldedor.android.xmediator.core.internal

/**
 * Lazily builds a log line with the pacing timeout and placement id, printing null for either when
 * absent.
 */
internal class PacingDurationMessage(
    private val pacingTimeout: Long?,
    private val placementId: String?
) : () -> String {
    override fun invoke(): String = "Pacing headers: pacingTimeout = $pacingTimeout, placementId = $placementId"
}
