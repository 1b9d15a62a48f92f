/*
 * Pairs an operating system's name with its version string as one value.
 */
package com.pollfish.internal.core.logger

internal data class OperatingSystem(
    val name: String,
    val version: String,
)
