/*
 * Picks the first listed parser whose canParse accepts a system ANR report and parses its short
 * message; null means no parser matched.
 */
package com.drabenex.anrdetector.domain

import com.drabenex.anrdetector.domain.parser.AnrTypeParser
import com.drabenex.anrdetector.domain.parser.BroadcastReceiverAnrParser
import com.drabenex.anrdetector.domain.parser.ExceptionAnrParser
import com.drabenex.anrdetector.domain.parser.InputDispatchingAnrParser
import com.drabenex.anrdetector.domain.parser.ServiceAnrParser

class AnrSystemInfoParser {
    /**
     * Order matters because earlier parsers win and ExceptionAnrParser is tried last.
     */
    private val parsers: List<AnrTypeParser> = listOf(
        BroadcastReceiverAnrParser(),
        InputDispatchingAnrParser(),
        ServiceAnrParser(),
        ExceptionAnrParser()
    )

    fun parse(anrSystemInfo: AnrSystemInfo): ParsedAnrSystemInfo? {
        val parser = parsers.firstOrNull { it.canParse(anrSystemInfo) }
        // !! throws if the chosen parser accepted a report with a null shortMsg.
        return parser?.parse(anrSystemInfo.shortMsg!!)
    }
}
