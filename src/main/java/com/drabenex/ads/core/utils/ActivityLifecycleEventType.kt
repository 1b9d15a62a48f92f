package com.drabenex.ads.core.utils

/**
 * Activity lifecycle steps that ad spaces are told of.
 */
enum class ActivityLifecycleEventType {
    PAUSED,
    STOPPED,
    STARTED,
    RESUMED,
    DESTROYED
}
