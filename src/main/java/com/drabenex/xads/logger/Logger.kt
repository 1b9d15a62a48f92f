/*
 * Receives the priority, message and optional throwable of each log entry, without a tag.
 */
package com.drabenex.xads.logger

interface Logger {
    fun log(priority: Int, message: String, t: Throwable?)
}
