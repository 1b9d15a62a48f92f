/*
 * Function object that always returns the fixed text pause().
 */
package com.weldedor.android.xmediator.core.internal

internal object PauseMessage:  () -> String {

    override operator fun invoke(): String {
        return "pause()"
    }
}
