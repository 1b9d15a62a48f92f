/*
 * Loads a rewarded ad adapter by handing the entity's params, the application, the weak activity
 * reference and the continuation to the network adapter loader's rewarded method. The result, an
 * Either of load error or loadable, is returned unchanged from that call, and the weak reference
 * leaves the activity free to be garbage-collected.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Activity;
import android.app.Application;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;

import java.lang.ref.WeakReference;

import kotlin.coroutines.Continuation;

public final class RewardedLoader implements AdapterLoader2 {
    @Override
    public Object loadAdapter(NetworkAdapterLoader networkAdapterLoader, RecordEntity entity, Application application, WeakReference<Activity> weakReference, Continuation<? super Either<? extends AdapterLoadError, ? extends Loadable>> continuation) {
        return networkAdapterLoader.createRewardedAdapter(entity.getParams(), application, weakReference, continuation);
    }
}
