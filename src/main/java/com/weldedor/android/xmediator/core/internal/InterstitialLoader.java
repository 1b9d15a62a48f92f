/*
 * Interstitial variant of AdapterLoader2. It asks the given NetworkAdapterLoader to build an
 * interstitial adapter from the instance's params, the Application and a weak reference to the
 * Activity.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Activity;
import android.app.Application;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;

import java.lang.ref.WeakReference;

import kotlin.coroutines.Continuation;

public final class InterstitialLoader implements AdapterLoader2 {

    @Override
    public Object loadAdapter(NetworkAdapterLoader adapterLoader, RecordEntity instance, Application application, WeakReference<Activity> activityRef, Continuation<? super Either<? extends AdapterLoadError, ? extends Loadable>> continuation) {
        // The Either of load error or Loadable, or the suspension marker, is returned unchanged.
        // The activity stays behind a WeakReference and is never dereferenced here.
        return adapterLoader.createInterstitialAdapter(instance.getParams(), application, activityRef, continuation);
    }
}
