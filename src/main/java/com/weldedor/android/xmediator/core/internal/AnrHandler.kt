/*
 * Detects when this app's process is reported as not responding, captures the main thread's stack,
 * asks the error rule matcher which component it points to, and hands a match to AnrSaver.
 * checkTask wraps checkAnr so it can be scheduled on the single-thread executor. lastStackTrace
 * and anrReported carry state from one check to the next.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Looper
import android.os.Process
import java.util.concurrent.Executors

internal class AnrHandler(
    context: Application,
    private val errorAttributionService: ErrorRuleMatcher,
    private val saveAnr: AnrSaver,
) {
    private val context: Context = context.applicationContext
    private val uid =
        Process.myUid() // This is necessary to check if an error is from our process or from another applications
    val executor = Executors.newSingleThreadScheduledExecutor()
    private var lastStackTrace: Array<StackTraceElement>? = null
    /**
     * Set after one report and cleared only once no not-responding entry is found, so a single ANR
     * episode yields at most one report.
     */
    private var anrReported = false

    val checkTask = Runnable {
        checkAnr()
    }

    private fun checkAnr() {
        try {
            val manager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // check anrs of our process
            val anr =
                manager.processesInErrorState?.firstOrNull { it.uid == uid }
            if (anr != null && anr.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                val stackTrace =
                    Looper.getMainLooper().thread.stackTrace
                val likelyCulprit =
                    this.errorAttributionService.findRuleForStack(
                        stackTrace
                    )
                // Nothing changes when no rule matches or the stack equals the previous capture;
                // lastStackTrace is never cleared.
                if (!stackTrace.contentEquals(lastStackTrace) && likelyCulprit != null) {
                    lastStackTrace = stackTrace
                    if (!anrReported) {
                        anrReported = true
                        saveAnr.saveAnr(
                            likelyCulprit,
                            anr.shortMsg,
                            stackTrace
                        )
                    }
                }
            } else {
                anrReported = false
            }

        } catch (e: Exception) {
            // do nothing
        }
    }

}
