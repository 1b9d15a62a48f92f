/*
 * Recognises input-dispatching ANRs by a short-message substring. It maps a known phrase in the
 * message to an action code, then extracts the package and component from a name/name pair in the
 * text.
 */
package com.drabenex.anrdetector.domain.parser

import com.drabenex.anrdetector.domain.AnrSystemInfo
import com.drabenex.anrdetector.domain.ParsedAnrSystemInfo
import kotlin.text.Regex

internal class InputDispatchingAnrParser : AnrTypeParser {

    override fun canParse(anrSystemInfo: AnrSystemInfo) =
        anrSystemInfo.shortMsg?.contains(INPUT_DISPATCHING_ANR, true) ?: false

    override fun parse(message: String): ParsedAnrSystemInfo {
        val parsed = ParsedAnrSystemInfo("input_dispatching")

        // The checks run top to bottom and the first phrase found decides, so a message with
        // several phrases gets the earlier one. If no phrase is found, action is null.
        parsed.action = when {
            message.contains(
                WINDOW_PROCESSING_PREVIOUS_INPUT_EVENTS,
                true
            ) -> "window_processing_previous_input_events"
            message.contains(STARTING_UP, true) -> "application_is_starting_up"
            message.contains(FULL_INPUT, true) -> "full_input_channel"
            message.contains(PAUSED_WINDOW, true) -> "paused_window"
            message.contains(WINDOW_BEING_REMOVED, true) -> "window_being_removed"
            message.contains(SERVER_DID_NOT_RESPOND, true) -> "server_not_responding"
            else -> null
        }

        PACKAGE_REGEX.matchEntire(message)?.apply {
            parsed.appPackage = destructured.match.groupValues[1]
        }
        ACTIVITY_REGEX.matchEntire(message)?.apply {
            parsed.component = destructured.match.groupValues[1]
        }
        return parsed
    }

    companion object {

        private const val INPUT_DISPATCHING_ANR = "ANR Input dispatching"
        private const val WINDOW_PROCESSING_PREVIOUS_INPUT_EVENTS = "has not finished processing"
        private const val STARTING_UP = "starting up"
        private const val FULL_INPUT = "input channel is full"
        private const val PAUSED_WINDOW = "window is paused"
        private const val WINDOW_BEING_REMOVED = "being removed"
        private const val SERVER_DID_NOT_RESPOND = "(server) is not responding"
        /**
         * For "... (com.app/com.app.Main) ...", the greedy leading .* backtracks to the last slash
         * whose preceding name has a non-name character before it, which gives com.app. A name at
         * the very start of the message can never match.
         */
        val PACKAGE_REGEX = Regex(".*[^\\w.-]([\\w.-]+)/.*")
        /**
         * Captures the name after the last slash that is followed by a name character, such as
         * com.app.Main. A message containing a line break fails both regexes because . does not
         * match it.
         */
        val ACTIVITY_REGEX = Regex(".*/([\\w.-]+)[^\\w.-]?.*$")
    }
}
