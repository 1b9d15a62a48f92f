/*
 * Bundles an app's name, identifier, version and build strings as one immutable value.
 */
package com.pollfish.internal.core.logger

internal data class App(
    val name: String,
    val identifier: String,
    val version: String,
    val build: String,
)
