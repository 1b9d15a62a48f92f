/*
 * Fans out activity lifecycle changes to observers registered for that particular activity.
 * register lazily creates an ObservableSupport per activity in a concurrent map. Pause, stop,
 * start, resume and destroy each notify only that activity's observers, while create and
 * save-state are ignored. On destroy, observers hear DESTROYED first, then are cleared and the
 * entry is dropped.
 */
package com.drabenex.ads.core.space.domain.lifecycle

import android.app.Activity
import android.os.Bundle

import com.drabenex.ads.core.space.domain.lifecycle.ActivityLifecycleCallbacks.ActivityLifecycleEvent
import com.drabenex.ads.core.utils.ActivityLifecycleEventType
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

internal class XAdsActivityLifecycleCallbacks : IActivityLifecycleCallbacks {
    // Observers per activity, keyed by the activity's string form
    private val observables =
        ConcurrentHashMap<String, ObservableSupport<ActivityLifecycleEvent>>()
    /**
     * Observers must be registered before the lifecycle events they care about, since events for
     * an activity with no entry are silently dropped by notifyEvent.
     */
    override fun register(observer: Observer<ActivityLifecycleEvent>, activity: Activity) {
        if (activity.observable() == null) {
            observables[activity.toString()] = ObservableSupport()
        }
        activity.observable()?.addObserver(observer)
    }

    override fun onActivityPaused(activity: Activity) {
        activity.notifyEvent(ActivityLifecycleEventType.PAUSED)
    }

    override fun onActivityStopped(activity: Activity) {
        activity.notifyEvent(ActivityLifecycleEventType.STOPPED)
    }

    /**
     * No event type is sent for creation, so observers never see it.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) {
        activity.notifyEvent(ActivityLifecycleEventType.STARTED)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Notifying before clearing lets observers react to DESTROYED. Otherwise they would be
        // removed without ever hearing it.
        activity.notifyEvent(ActivityLifecycleEventType.DESTROYED)
        activity.observable()?.clearObservers()
        // Removing the entry keeps the map from growing with destroyed activities. A later
        // register for the same activity string then starts with a fresh, empty observable.
        observables.remove(activity.toString())
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityResumed(activity: Activity) {
        activity.notifyEvent(ActivityLifecycleEventType.RESUMED)
    }

    override fun Activity.notifyEvent(event: ActivityLifecycleEventType) {
        observable()?.notify(ActivityLifecycleEvent(event, WeakReference(this)))
    }

    /**
     * Lookup uses the same toString key as register, so both must agree on it.
     */
    override fun Activity.observable(): ObservableSupport<ActivityLifecycleEvent>? = observables[toString()]
}
