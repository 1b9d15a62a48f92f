/*
 * Buffers log lines inside a single actor coroutine, so log and flush calls from any coroutine are
 * handled one at a time in send order. flush sends a request carrying a deferred and suspends
 * until the actor answers with everything logged before it.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor

internal class LogCollector(scope: CoroutineScope) {
    private val channel = scope.actor<LogCollectorMessage> {
        val accumulatedLogs = mutableListOf<String>()
        for (message in this.channel) {
            when (message) {
                is LogMessage -> accumulatedLogs.add(message.message)
                is FlushRequest -> {
                    // A copy is handed out before clearing, so the caller's list is not emptied by
                    // the clear that follows.
                    message.completable.complete(accumulatedLogs.toMutableList())
                    accumulatedLogs.clear()
                }
            }
        }
    }

    suspend fun log(message: String) {
        channel.send(LogMessage(message))
    }

    suspend fun flush(): List<String> {
        val completable = CompletableDeferred<List<String>>()
        channel.send(FlushRequest(completable))
        return completable.await()
    }


    sealed class LogCollectorMessage
    class LogMessage(val message: String) : LogCollectorMessage()
    class FlushRequest(val completable: CompletableDeferred<List<String>>) : LogCollectorMessage()
}
