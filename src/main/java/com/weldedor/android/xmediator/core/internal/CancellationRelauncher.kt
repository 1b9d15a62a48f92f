/*
 * Completion handler that relaunches the action in the holder's coroutine scope only when the
 * cause is a CancellationException; a null or any other cause does nothing.
 */
package com.weldedor.android.xmediator.core.internal

import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

internal class CancellationRelauncher(private val scopeHolder: LoadCallback, private val action: LoadNextInstanceCoroutine) : (Throwable?) -> Unit {

    override fun invoke(cause : Throwable?) {
        if (cause is CancellationException) {
            scopeHolder.coroutineScope.launch { action() }
        }
    }
}
