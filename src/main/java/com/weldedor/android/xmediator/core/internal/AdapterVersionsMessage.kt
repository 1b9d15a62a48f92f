/*
 * Lazily builds a log line listing adapter versions, built only when invoked.
 */
package com.weldedor.android.xmediator.core.internal

private class AdapterVersionsMessage(private val versions: Map<String, String?>) : () -> String{

    override fun invoke(): String {
        return LogBuilder.start("Adapter versions: ").append(versions).toString()
    }

}
