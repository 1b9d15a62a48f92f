/*
 * Supplies the log message for adding a success instance without a current instance.
 */
package com.weldedor.android.xmediator.core.internal

internal object NoCurrentInstanceLog : () -> String {
    override fun invoke(): String = "adding success instance without current instance"
}
