/*
 * Starts a short-lived activity and keeps a static reference to it, so getInstance can return it
 * in place of a caller's Context. createAndWait stores its continuation, starts the activity, and
 * stays suspended until onStart resumes it. Because onCreate has already recorded the instance by
 * then, getInstance returns the activity once the wait ends. The activity then finishes itself.
 */
package com.drabenex.xads.mediation.domain.context

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.drabenex.xads.logger.AdsLogger
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class XAdsMediationActivity : AppCompatActivity() {
    companion object {
        private var continuation: CancellableContinuation<in Context>? = null
        private var leakedInstance: XAdsMediationActivity? = null

        fun getInstance(context: Context): Context {
            return leakedInstance ?: context
        }

        fun create(context: Context) {
            AdsLogger.d("Creating XAdsMediationActivity...")
            context.startActivity(Intent(context, XAdsMediationActivity::class.java))
        }

        suspend fun createAndWait(context: Context) {
            suspendCancellableCoroutine<Context> { cont ->
                continuation = cont
                create(context)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        leakedInstance = this
    }

    override fun onStart() {
        super.onStart()
        continuation?.resume(this)
        // Cleared after resuming, so a later onStart does not resume a completed continuation,
        // which would throw.
        continuation = null
        finish()
    }
}
