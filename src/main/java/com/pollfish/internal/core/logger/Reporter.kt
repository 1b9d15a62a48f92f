/*
 * A destination for messages at a Report.Type level, with an optional Error. ReporterParams pairs
 * a level with an error that cannot be null.
 */
package com.pollfish.internal.core.logger

import com.pollfish.internal.core.Result

/** Where a logged message goes. */
internal interface Reporter {
    fun report(type: Report.Type, message: String, error: Result.Error?)
}

internal data class ReporterParams(val type: Report.Type, val error: Result.Error)
