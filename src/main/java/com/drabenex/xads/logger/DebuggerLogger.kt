/*
 * Writes log entries to Android's Log. The tag is the simple class name taken from a fixed frame
 * of a fresh stack trace. Messages shorter than MAX_LOG_LENGTH go out in one call. Longer ones are
 * split at newlines and then into chunks of at most MAX_LOG_LENGTH characters. ASSERT priority
 * goes to Log.wtf, and every other priority goes to Log.println.
 */
package com.drabenex.xads.logger

import android.util.Log
import java.util.regex.Pattern

internal object DebuggerLogger : Logger {

    /**
     * Matches trailing anonymous-class suffixes: "com.a.Foo$1$2" becomes "com.a.Foo", and then
     * "Foo".
     */
    private val ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$")
    private const val MAX_LOG_LENGTH = 4000
    private const val MAX_TAG_LENGTH = 23

    // Index of the synthetic stack trace frame whose class name becomes the log tag.
    private const val CALL_STACK_INDEX = 8

    private fun getCurrentTag(): String {
        val stackTrace = Throwable().stackTrace
        // A shorter trace makes check throw IllegalStateException instead of indexing out of
        // range.
        check(stackTrace.size > CALL_STACK_INDEX) {
            "Synthetic stacktrace didn't have enough elements: are you using proguard?"
        }
        return createStackElementTag(stackTrace[CALL_STACK_INDEX])
    }

    private fun createStackElementTag(element: StackTraceElement): String {
        var tag = element.className
        val m = ANONYMOUS_CLASS.matcher(tag)
        tag = if (m.find()) m.replaceAll("") else tag
        tag = tag.substring(tag.lastIndexOf('.') + 1)
        return tag
    }

    override fun log(priority: Int, message: String, t: Throwable?) {
        if (message.length < MAX_LOG_LENGTH) {
            if (priority == Log.ASSERT) {
                Log.wtf(getCurrentTag(), message)
            } else {
                Log.println(priority, getCurrentTag(), message)
            }
            return
        }

        // Split by line, then ensure each line can fit into Log's maximum length.
        var i = 0
        val length = message.length
        while (i < length) {
            var newline = message.indexOf('\n', i)
            newline = if (newline != -1) newline else length
            do {
                // For a 9000-character line starting at 0, the chunks are 0–4000, 4000–8000 and
                // 8000–9000.
                val end = newline.coerceAtMost(i + MAX_LOG_LENGTH)
                val part = message.substring(i, end)
                if (priority == Log.ASSERT) {
                    Log.wtf(getCurrentTag(), part)
                } else {
                    Log.println(priority, getCurrentTag(), part)
                }
                i = end
            } while (i < newline)
            // This steps past the newline character itself, so no chunk begins with it.
            i++
        }
    }
}
