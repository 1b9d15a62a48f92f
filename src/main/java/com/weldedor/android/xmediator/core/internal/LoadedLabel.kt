/*
 * Supplies the constant "Loaded" text as a lazy string producer.
 */
package com.weldedor.android.xmediator.core.internal

internal object LoadedLabel : () -> String {
    override fun invoke(): String = "Loaded"
}
