/*
 * Declares one continuation-based call that turns a network adapter loader and a record entity
 * into either an adapter load error or a loadable, given the application and a weak activity
 * reference.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Activity;
import android.app.Application;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;

import java.lang.ref.WeakReference;

import kotlin.coroutines.Continuation;

public interface AdapterLoader2 {
    Object loadAdapter(NetworkAdapterLoader networkAdapterLoader, RecordEntity recordEntity, Application application, WeakReference<Activity> weakReference, Continuation<? super Either<? extends AdapterLoadError, ? extends Loadable>> continuation);
}
