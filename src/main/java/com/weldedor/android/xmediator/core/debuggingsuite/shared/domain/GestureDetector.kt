package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

import android.app.Activity
import java.lang.ref.WeakReference

/** Watches for the gesture that opens the debugging suite. */
internal interface GestureDetector {
    /**
     * A weak reference, so watching for the gesture does not keep the activity alive.
     */
    fun start(activityReference: WeakReference<Activity>)
}
