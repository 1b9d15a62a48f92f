/*
 * Internal lifecycle contract adding observer registration per activity. It also adds two Activity
 * extensions: one finds that activity's observable, returning null when none exists, and one
 * notifies its observers of an event.
 */
package com.drabenex.ads.core.space.domain.lifecycle

import android.app.Activity
import android.app.Application

import com.drabenex.ads.core.space.domain.lifecycle.ActivityLifecycleCallbacks.ActivityLifecycleEvent
import com.drabenex.ads.core.utils.ActivityLifecycleEventType
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer

internal interface IActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    fun register(observer: Observer<ActivityLifecycleEvent>, activity: Activity)

    fun Activity.observable(): ObservableSupport<ActivityLifecycleEvent>?

    fun Activity.notifyEvent(event: ActivityLifecycleEventType)

}
