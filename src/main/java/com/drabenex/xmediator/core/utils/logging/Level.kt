package com.drabenex.xmediator.core.utils.logging

import android.util.Log

/** Log levels; [verbosity] is the Android log priority, higher meaning more severe. */
enum class Level(val verbosity: Int) {
    /**
     * Each value is an android.util.Log priority, so it can be passed straight to Log.println.
     */
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
}
