/*
 * Formats, when invoked, a log line that reports the last TC string passed in.
 */
package com.weldedor.android.xmediator.core.internal

internal class TcStringInformMessage(private val tcString: String) : () -> String {

    override fun invoke() = LogBuilder
        .start("Inform last TCString: ")
        .append(tcString)
        .toString()
}
