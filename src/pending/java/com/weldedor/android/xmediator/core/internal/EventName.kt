package com.weldedor.android.xmediator.core.internal

/**
 * Exhaustive when: a new AdEventType fails to compile until given a name here.
 */
internal fun AdEventType.toEventName(): String =
    when (this) {
        AdEventType.MATCHED -> "matched-request"
        AdEventType.UNMATCHED -> "unmatched-request"
        AdEventType.IMPRESSED -> "impression"
        AdEventType.ERROR -> "impression-error"
        AdEventType.CLICKED -> "click"
        AdEventType.REWARDED -> "earned-reward"
        AdEventType.CLOSED -> "closed"
    }
