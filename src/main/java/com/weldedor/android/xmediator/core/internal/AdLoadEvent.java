/*
 * Names the load-side ad events: load, fill, no fill, failed request and destroy; unlike AdEvent
 * it has no show or dismissal events.
 */
package com.weldedor.android.xmediator.core.internal;

public enum AdLoadEvent {
    Load,
    Destroy,
    RequestFailed,
    NoFill,
    Fill
}
