/*
 * Contract for one ANR kind: canParse tests the raw info, and parse builds a result from a message
 * string.
 */
package com.drabenex.anrdetector.domain.parser

import com.drabenex.anrdetector.domain.AnrSystemInfo
import com.drabenex.anrdetector.domain.ParsedAnrSystemInfo

internal interface AnrTypeParser {

    fun canParse(anrSystemInfo: AnrSystemInfo): Boolean

    fun parse(message: String): ParsedAnrSystemInfo
}
