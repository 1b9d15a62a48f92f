/*
 * Classifies an ANR as an exception when its short message is a single token with no whitespace or
 * mentions a native crash. Parse extracts nothing beyond the type.
 */
package com.drabenex.anrdetector.domain.parser

import com.drabenex.anrdetector.domain.AnrSystemInfo
import com.drabenex.anrdetector.domain.ParsedAnrSystemInfo
import kotlin.text.Regex

internal class ExceptionAnrParser : AnrTypeParser {

    /**
     * For example, "java.lang.NullPointerException" passes, and so does "Native crash: SIGSEGV"
     * even though it contains spaces.
     */
    override fun canParse(anrSystemInfo: AnrSystemInfo): Boolean =
        !anrSystemInfo.shortMsg.isNullOrBlank() &&
            (!anrSystemInfo.shortMsg.hasSpaceCharacters() || anrSystemInfo.shortMsg.isNativeCrash())

    private fun String?.isNativeCrash() = this?.contains("Native crash", true) ?: false

    private fun String?.hasSpaceCharacters() =
        this?.contains(Regex("\\s")) ?: false

    override fun parse(message: String) = ParsedAnrSystemInfo("exception")
}
