/*
 * Runs one ANR watchdog at a time, set to report only the main thread, and turns each report into
 * an AnrInfo for the caller's tracker. Each start interrupts any earlier watchdog before building
 * and starting a new one. The system-info collector is built with the first context given and
 * reused on later starts. The parsed variant wraps the tracker so it gets the AnrInfo as a string
 * map.
 */
package com.drabenex.anrdetector

import android.content.Context
import com.drabenex.anrdetector.domain.AnrInfo
import com.drabenex.anrdetector.domain.AnrSystemInfoParser
import com.drabenex.anrdetector.domain.action.CollectAnrSystemInfo
import com.drabenex.anrdetector.domain.action.ParseAnrSystemInfo
import com.drabenex.anrdetector.infrastructure.AndroidSystemErrorInfoCollector
import com.github.anrwatchdog.ANRWatchDog

object AnrDetector {

    private var watchdogThread: ANRWatchDog? = null
    private val parseAnrSystemInfo = ParseAnrSystemInfo(AnrSystemInfoParser())
    private var collectAnrSystemInfo: CollectAnrSystemInfo? = null

    fun startDetectingAnrs(context: Context, detectionTimeoutInterval: Int, appTracker: (AnrInfo) -> Unit) {
        interruptThreadIfInitialized()
        createCollectAction(context)
        // The !! holds because createCollectAction has just set the field if it was null.
        val anrInfoCollector = AnrInfoCollector(collectAnrSystemInfo!!, parseAnrSystemInfo, appTracker)
        watchdogThread = ANRWatchDog(detectionTimeoutInterval)
            .setReportMainThreadOnly()
            .setANRListener { exception -> anrInfoCollector(exception) }
        watchdogThread?.start()
    }

    fun startDetectingAnrsParsed(
        context: Context,
        detectionTimeoutInterval: Int,
        appTracker: (Map<String, String>) -> Unit
    ) {
        startDetectingAnrs(context, detectionTimeoutInterval) { appTracker(it.toMap()) }
    }

    private fun createCollectAction(context: Context) {
        // A context passed on a later start is ignored once the collector exists.
        if (collectAnrSystemInfo == null) {
            collectAnrSystemInfo =
                CollectAnrSystemInfo(AndroidSystemErrorInfoCollector(context))
        }
    }

    private fun interruptThreadIfInitialized() {
        watchdogThread?.interrupt()
    }
}
