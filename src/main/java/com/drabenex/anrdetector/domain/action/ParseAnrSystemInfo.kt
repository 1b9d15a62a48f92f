/*
 * Turns optional raw ANR system info into parsed info using the injected parser, and returns null
 * when the input is null.
 */
package com.drabenex.anrdetector.domain.action

import com.drabenex.anrdetector.domain.AnrSystemInfo
import com.drabenex.anrdetector.domain.AnrSystemInfoParser
import com.drabenex.anrdetector.domain.ParsedAnrSystemInfo

class ParseAnrSystemInfo(private val parser: AnrSystemInfoParser) {

    operator fun invoke(anrSystemInfo: AnrSystemInfo?): ParsedAnrSystemInfo? {
        var parsedAnrSystemInfo: ParsedAnrSystemInfo? = null

        // Any exception thrown by the parser is swallowed here, so a failed parse also returns
        // null.
        try {
            anrSystemInfo?.apply {
                parsedAnrSystemInfo = parse(parser)
            }
        } catch (ignored: Exception) {
        }

        return parsedAnrSystemInfo
    }
}

private fun AnrSystemInfo.parse(parser: AnrSystemInfoParser) = parser.parse(this)
