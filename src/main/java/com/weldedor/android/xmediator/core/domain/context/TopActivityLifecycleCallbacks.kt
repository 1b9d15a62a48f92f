package com.weldedor.android.xmediator.core.domain.context

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Tracks the activity on top (the last one resumed, until it pauses away or is destroyed). Registered
 * with the application once, from the activity given to the SDK's initialize, which counts as the
 * top one until another resumes.
 */
internal object TopActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    private val registered = AtomicBoolean(false)
    private var topActivity: WeakReference<Activity>? = null

    val activity: Activity? get() = topActivity?.get()

    fun registerWith(activity: Activity) {
        // Keeps a live tracked activity rather than replacing it with the initializing one.
        if (topActivity?.get() == null) topActivity = WeakReference(activity)
        // getAndSet lets only the first call register, so the callbacks are never added twice.
        if (!registered.getAndSet(true)) {
            activity.application.registerActivityLifecycleCallbacks(this)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        topActivity = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clears only when the destroyed activity is the tracked one. A paused activity stays
        // tracked.
        if (topActivity?.get() === activity) topActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
