package com.weldedor.android.xmediator.core.internal

/**
 * Prefixes a log message with the owner's id and label.
 */
internal class LogMessageLambda(
    private val owner: ImpressionTracker,
    private val messageProvider: () -> String,
) : () -> String {

    override fun invoke(): String {
        // The message provider runs on every invoke, so an expensive message is rebuilt each time.
        return "(${owner.uuid}) ${owner.taskName}: ${messageProvider()}"
    }
}
