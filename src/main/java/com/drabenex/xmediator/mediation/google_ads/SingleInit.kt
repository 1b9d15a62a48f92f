/*
 * Starts the Google Mobile Ads SDK for the process and suspends the caller until the SDK's
 * completion callback fires. A shared flag then makes later calls return at once. isInitialized
 * only reports that flag.
 */
package com.drabenex.xmediator.mediation.google_ads

import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.google_ads.clientbidding.ClientBiddingInitParams
import com.google.android.gms.ads.MobileAds
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Starts Google Mobile Ads once per process, whichever network instance asks first. */
object SingleInit {
    /**
     * Volatile, so a flag written on one thread is seen by callers on other threads.
     */
    @Volatile
    private var initialized = false

    suspend fun initialize(context: Context, initParams: ClientBiddingInitParams.InitParams): Either<AdapterLoadError, Unit> {
        if (!initialized) {
            suspendCancellableCoroutine { continuation ->
                MobileAds.initialize(context) { continuation.resume(Unit) }
            }
            // This line is reached only after the SDK's callback has resumed the wait. A cancelled
            // wait throws before this point and leaves the flag false, so the next call starts the
            // SDK again.
            initialized = true
        }
        return success(Unit)
    }

    /**
     * Always a success, carrying false until an initialize call has completed.
     */
    fun isInitialized(): Either<AdapterLoadError, Boolean> = success(initialized)
}
