/*
 * Wraps a log message lambda so the message, built only when invoked, is prefixed by the timer's
 * uuid as "(uuid) message".
 */
package com.weldedor.android.xmediator.core.internal

internal class PrefixedMessageLambda(
    private val timer: BannerAutoloadRetry,
    private val messageLambda: () -> String,
) : () -> String {

    override fun invoke(): String {
        return CharMessageBuilder.newBuilderWith('(')
            .append(timer.uuid)
            .append(") ")
            .append(messageLambda.invoke())
            .toString()
    }
}
