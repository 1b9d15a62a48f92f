/*
 * Recognises service ANRs by a case-insensitive short-message substring. It extracts the package
 * and component from the name/name pair in the message, and leaves each one null when its regex
 * fails.
 */
package com.drabenex.anrdetector.domain.parser

import com.drabenex.anrdetector.domain.AnrSystemInfo
import com.drabenex.anrdetector.domain.ParsedAnrSystemInfo
import kotlin.text.Regex

internal class ServiceAnrParser : AnrTypeParser {

    override fun canParse(anrSystemInfo: AnrSystemInfo) =
        anrSystemInfo.shortMsg?.contains(SERVICE_ANR, true) ?: false

    override fun parse(message: String): ParsedAnrSystemInfo {
        val parsed = ParsedAnrSystemInfo("service")

        PACKAGE_REGEX.matchEntire(message)?.apply {
            parsed.appPackage = destructured.match.groupValues[1]
        }
        ACTIVITY_REGEX.matchEntire(message)?.apply {
            parsed.component = destructured.match.groupValues[1]
        }

        return parsed
    }

    companion object {

        private const val SERVICE_ANR = "ANR executing service"
        /**
         * These are the same patterns as in the input-dispatching parser. The package is the name
         * before the last qualifying slash, and the component is the name after it.
         */
        val PACKAGE_REGEX = Regex(".*[^\\w.-]([\\w.-]+)/.*")
        val ACTIVITY_REGEX = Regex(".*/([\\w.-]+)[^\\w.-]?.*$")
    }
}
