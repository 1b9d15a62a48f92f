/*
 * Names the ad events, from load and fill or no fill through show, dismissal, show failure and
 * destroy.
 */
package com.weldedor.android.xmediator.core.internal;

public enum AdEvent {
    Load,
    Show,
    Destroy,
    RequestFailed,
    NoFill,
    Fill,
    Dismissed,
    FailedToShow
}
