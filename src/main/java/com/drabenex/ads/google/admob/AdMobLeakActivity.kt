/*
 * Keeps a static reference to an activity instance so AdMob code can later obtain an activity
 * context. The companion starts the activity and can suspend until it reaches onStart. It then
 * hands out the kept instance, or the caller's context as a tracked fallback when no instance
 * exists yet.
 */
package com.drabenex.ads.google.admob

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.drabenex.ads.core.space.domain.tracking.TrackedEvent
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.xads.logger.AdsLogger

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Short-lived activity that keeps itself as a reusable context for AdMob:
 * it registers its instance on creation, resumes any waiting caller and finishes on start.
 */
class AdMobLeakActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays set after finish(); a later instance overwrites it.
        leakedInstance = this
    }

    override fun onStart() {
        super.onStart()

        // Resumes the caller of createAndWait with this activity. Clearing the field afterwards
        // ensures the continuation is resumed at most once.
        continuation?.resume(this)
        continuation = null

        finish()
    }

    companion object {
        private var continuation: CancellableContinuation<Context>? = null
        private var leakedInstance: AdMobLeakActivity? = null
        private var trackingService: TrackingService? = null

        fun getInstance(context: Context): Context {
            // With no instance yet, returns the given context and tracks a fallback event. Nothing
            // is tracked if create was never called, since trackingService is still null then.
            return leakedInstance ?: run {
                trackingService?.track(fallbackEvent())
                context
            }
        }

        private fun fallbackEvent() = TrackedEvent("tec_admob_leak_fallback", emptyMap())

        suspend fun createAndWait(context: Context, trackingService: TrackingService) {
            // The continuation is stored before create so that onStart can find it. The resumed
            // Context is discarded; the call only waits.
            suspendCancellableCoroutine<Context> { cont ->
                continuation = cont
                create(context, trackingService)
            }
        }

        fun create(context: Context, trackingService: TrackingService) {
            AdsLogger.d("Creating LeakActivity...")
            context.startActivity(Intent(context, AdMobLeakActivity::class.java))
            // Assigned after startActivity; getInstance uses it only for the fallback event.
            this.trackingService = trackingService
        }
    }
}
