/*
 * Handles each watchdog exception by asking the collector for system info, then building an
 * AnrInfo in its callback from the exception, its stack trace text, the raw info and the parsed
 * info, and passing that to the tracker.
 */
package com.drabenex.anrdetector

import com.drabenex.anrdetector.domain.AnrInfo
import com.drabenex.anrdetector.domain.action.CollectAnrSystemInfo
import com.drabenex.anrdetector.domain.action.ParseAnrSystemInfo
import java.io.PrintWriter
import java.io.StringWriter

class AnrInfoCollector(
    val collectAnrSystemInfo: CollectAnrSystemInfo,
    var parseAnrSystemInfo: ParseAnrSystemInfo,
    val appTracker: (AnrInfo) -> Unit
) {

    operator fun invoke(exception: Throwable) {
        collectAnrSystemInfo {
            appTracker(
                AnrInfo(
                    exception,
                    getStacktrace(exception),
                    it,
                    parseAnrSystemInfo(it)
                )
            )
        }
    }

    /**
     * Captures the text printStackTrace writes, so causes print too.
     */
    private fun getStacktrace(exception: Throwable): String {
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        exception.printStackTrace(printWriter)
        return stringWriter.toString()
    }
}
