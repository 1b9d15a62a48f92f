/*
 * Names the kinds of ad events, from request matching to impression, click, reward and close.
 */
package com.weldedor.android.xmediator.core.internal;

public enum AdEventType {
    MatchedRequest,
    UnmatchedRequest,
    Impression,
    ImpressionError,
    Click,
    EarnedReward,
    Closed
}
