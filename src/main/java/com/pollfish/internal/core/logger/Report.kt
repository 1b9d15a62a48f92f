/*
 * Data classes that match the layout of the error report's JSON. ReportSchema turns them into JSON
 * with Gson's snake_case naming, so renaming a field changes the key that is sent. Type lists the
 * report levels.
 */
package com.pollfish.internal.core.logger

/** An error report as the error reporting endpoint receives it. */
internal data class Report(
    val culprit: String,
    val message: String,
    val environment: Environment,
    val type: Type,
    val platform: String,
    val release: String,
    val timestamp: String,
    val contexts: Device,
    val os: OperatingSystem,
    val app: App,
    val params: Params,
    val exception: ExceptionValue,
    val tags: Tags,
    val user: User,
) {
    enum class Type { INFO, DEBUG, ERROR, FATAL, WARNING }
}

internal data class Tags(val apiKey: String, val sdkVersion: String, val flavour: String)

internal data class User(val id: String, val username: String)
