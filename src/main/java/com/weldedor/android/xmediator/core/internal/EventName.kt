/*
 * Maps each ad event type to its hyphenated name string; the when has no else branch, so a new
 * type needs a new name here.
 */
package com.weldedor.android.xmediator.core.internal

internal fun AdEventType.toEventName(): String =
    when (this) {
        AdEventType.MatchedRequest -> "matched-request"
        AdEventType.UnmatchedRequest -> "unmatched-request"
        AdEventType.Impression -> "impression"
        AdEventType.ImpressionError -> "impression-error"
        AdEventType.Click -> "click"
        AdEventType.EarnedReward -> "earned-reward"
        AdEventType.Closed -> "closed"
    }
