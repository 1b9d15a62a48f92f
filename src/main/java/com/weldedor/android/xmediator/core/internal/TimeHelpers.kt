package com.weldedor.android.xmediator.core.internal

import java.util.Calendar

internal val helper: SystemTimeProvider by lazy { SystemTimeProvider() }

/**
 * Mutates the receiver calendar before reading its time; days = 2 moves it two days back.
 */
internal fun Calendar.subtractDays(days: Int): Long {
    this.add(Calendar.DAY_OF_YEAR, -days)
    return this.timeInMillis
}

// Maps a number of hours to the wall-clock time that many hours ago, in milliseconds
internal val hoursAgoMapper: (Int) -> Long = { hours -> helper.timeMillis - hours * 3_600_000L }
