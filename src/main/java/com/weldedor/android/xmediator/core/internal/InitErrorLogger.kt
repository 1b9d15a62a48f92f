/*
 * A function that logs each message at error level, with the text built through
 * ErrorMessageLambda.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal val InitErrorLogger: (String) -> Unit = { message ->
    XMediatorLogger.error { ErrorMessageLambda(message).invoke() }
}
