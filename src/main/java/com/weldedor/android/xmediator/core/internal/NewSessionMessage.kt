/*
 * When invoked, supplies a log message giving the new session's id, its time in background and its
 * inactivity timeout.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.time.Duration

internal class NewSessionMessage(
    private val session: SessionManager,
    private val backgroundDuration: Duration,
) : () -> String {

    override fun invoke(): String {
        return "New session ${session.getSessionId()} after spending $backgroundDuration in background. Inactive time is ${session.timeout} "
    }
}
