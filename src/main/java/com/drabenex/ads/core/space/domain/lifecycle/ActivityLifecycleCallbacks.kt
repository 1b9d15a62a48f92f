/*
 * Adapts the platform's Application.ActivityLifecycleCallbacks to an internal
 * IActivityLifecycleCallbacks implementation. Every platform callback and register are forwarded
 * unchanged to it. Because the constructor is internal, only this module can build the adapter
 * around its own implementation, while outside code registers it with the Application and adds
 * observers through register.
 */
package com.drabenex.ads.core.space.domain.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.drabenex.ads.core.utils.ActivityLifecycleEventType
import com.drabenex.ads.core.utils.Observer

import java.lang.ref.WeakReference

class ActivityLifecycleCallbacks internal constructor(private val callbacks: IActivityLifecycleCallbacks) :
    Application.ActivityLifecycleCallbacks {

    fun register(observer: Observer<ActivityLifecycleEvent>, activity: Activity) =
        callbacks.register(observer, activity)

    override fun onActivityPaused(activity: Activity) = callbacks.onActivityPaused(activity)

    override fun onActivityStopped(activity: Activity) = callbacks.onActivityStopped(activity)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
        callbacks.onActivityCreated(activity, savedInstanceState)

    override fun onActivityStarted(activity: Activity) =
        callbacks.onActivityStarted(activity)

    override fun onActivityDestroyed(activity: Activity) =
        callbacks.onActivityDestroyed(activity)

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) =
        callbacks.onActivitySaveInstanceState(activity, outState)

    override fun onActivityResumed(activity: Activity) =
        callbacks.onActivityResumed(activity)

    /**
     * The activity is held through a WeakReference, so an observer keeping an event does not keep
     * a destroyed activity reachable.
     */
    data class ActivityLifecycleEvent(val type: ActivityLifecycleEventType, val activity: WeakReference<Activity>)
}
