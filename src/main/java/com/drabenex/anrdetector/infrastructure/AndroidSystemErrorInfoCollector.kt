/*
 * Polls the system on a dedicated background thread for an error-state record that belongs to this
 * process, and passes it to the callback as AnrSystemInfo, or null after giving up. The handler
 * thread starts once, at construction, and every collect call shares it. Each call posts a
 * runnable that reposts itself.
 */
package com.drabenex.anrdetector.infrastructure

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.HandlerThread

import com.drabenex.anrdetector.domain.AnrSystemInfo
import com.drabenex.anrdetector.domain.SystemErrorInfoCollector

import java.util.concurrent.atomic.AtomicInteger

class AndroidSystemErrorInfoCollector(
    val context: Context
): SystemErrorInfoCollector {

    private val handlerThread: HandlerThread = HandlerThread("drabenex-anr-info-collector").also { it.start() }

    override fun collect(callback: (AnrSystemInfo?) -> Unit) {
        // The counter is created for each call, so every collect gets its own retry budget.
        val attempts = AtomicInteger()
        // The handler is bound to the shared thread's looper, so polling and the callback both run
        // on that thread.
        val handler = Handler(handlerThread.looper)

        handler.post(object : Runnable {
            override fun run() {
                val errorInfo = findProcessErrorStateInfo(context)
                if (errorInfo != null) {
                    val systemInfo = AnrSystemInfo(errorInfo.tag, errorInfo.longMsg, errorInfo.shortMsg, errorInfo.stackTrace)
                    callback.invoke(systemInfo)

                } else if (attempts.getAndIncrement() < 300) {
                    // getAndIncrement returns 0 through 299 before failing, which gives 300
                    // reposts 300 ms apart: about 90 seconds of polling after the first check
                    // before null is reported.
                    handler.postDelayed(this, 300)

                } else {
                    callback.invoke(null)
                }
            }
        })
    }

    private fun findProcessErrorStateInfo(context: Context): ActivityManager.ProcessErrorStateInfo? {
        // Any exception from the lookup becomes null, so a failing query is retried like a process
        // that is not yet in error state.
        return runCatching {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val myPid = android.os.Process.myPid()
            activityManager.processesInErrorState.orEmpty()
                .firstOrNull { it.pid == myPid }
        }.getOrNull()
    }

}
