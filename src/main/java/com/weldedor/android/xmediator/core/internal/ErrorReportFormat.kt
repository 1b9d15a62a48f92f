package com.weldedor.android.xmediator.core.internal

import java.util.concurrent.TimeUnit

/** Report times are kept in seconds (`timestamp_seconds` in the stored JSON). */
internal fun timestamp(timeProvider: TimeProvider): Long =
    TimeUnit.MILLISECONDS.toSeconds(timeProvider.getTimeMillis())

/** One frame a segment, joined by "|", which ErrorReportDto splits back into lines. */
internal fun Array<StackTraceElement>.formatted(): String = joinToString("|")
