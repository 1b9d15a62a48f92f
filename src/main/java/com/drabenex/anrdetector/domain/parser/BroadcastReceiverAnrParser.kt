/*
 * Recognises broadcast ANRs by a case-insensitive substring in the short message. It then pulls
 * the act, pkg, dat and cmp values out of the message with whole-string regexes, and a field stays
 * null when its key is absent.
 */
package com.drabenex.anrdetector.domain.parser

import com.drabenex.anrdetector.domain.AnrSystemInfo
import com.drabenex.anrdetector.domain.ParsedAnrSystemInfo
import kotlin.text.Regex

internal class BroadcastReceiverAnrParser : AnrTypeParser {

    override fun canParse(anrSystemInfo: AnrSystemInfo) =
        anrSystemInfo.shortMsg?.contains(BROADCAST_RECEIVER_ANR, true) ?: false

    override fun parse(message: String): ParsedAnrSystemInfo {
        val parsed = ParsedAnrSystemInfo("broadcast_receiver")
        ACTION_REGEX.matchEntire(message)?.apply {
            parsed.action = destructured.match.groupValues[1]
        }
        PACKAGE_REGEX.matchEntire(message)?.apply {
            parsed.appPackage = destructured.match.groupValues[1]
        }
        DATA_REGEX.matchEntire(message)?.apply {
            parsed.data = destructured.match.groupValues[1]
        }
        // For cmp=com.a/.R, group 2 is com.a and group 3 is .R. A cmp value without a slash leaves
        // group 2 empty, so a pkg= match takes priority and a blank group never overwrites it.
        RECEIVER_REGEX.matchEntire(message)?.apply {
            parsed.component = destructured.match.groupValues[3]
            if (parsed.appPackage == null) {
                if (destructured.match.groupValues[2].isNotBlank()) {
                    parsed.appPackage = destructured.match.groupValues[2]
                }
            }
        }

        return parsed
    }

    companion object {

        private const val BROADCAST_RECEIVER_ANR = "ANR Broadcast of Intent"
        /**
         * Each value runs up to the next whitespace character. The greedy leading .* makes the
         * last occurrence of a key win.
         */
        val ACTION_REGEX = Regex(".*act=([^\\s]*).*")
        val PACKAGE_REGEX = Regex(".*pkg=([^\\s]*).*")
        val DATA_REGEX = Regex(".*dat=([^\\s]*).*")
        val RECEIVER_REGEX = Regex(".*cmp=(([^\\s]*)/)?([^\\s]*).*")
    }
}
