/*
 * Joins stack trace elements into a single line separated by pipe characters.
 */
package com.weldedor.android.xmediator.core.internal

internal fun Array<StackTraceElement>.joinStackTrace() = joinToString(separator = "|")
