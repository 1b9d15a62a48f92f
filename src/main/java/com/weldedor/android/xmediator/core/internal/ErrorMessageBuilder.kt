package com.weldedor.android.xmediator.core.internal

/** The text an error report is logged with: its stored JSON form. */
internal class ErrorMessageBuilder {
    /**
     * Same text as the extra_data that CrashLogStore writes for the report.
     */
    fun buildMessage(errorReport: ErrorReport): String = ErrorEventJson.toJson(errorReport).toString()
}
