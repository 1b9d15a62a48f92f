/*
 * Describes a device by name, model, manufacturer, CPU architecture, orientation and whether it is
 * a simulator.
 */
package com.pollfish.internal.core.logger

internal data class Device(
    val name: String,
    val model: String,
    val manufacturer: String,
    val arch: String,
    val orientation: String,
    val simulator: Boolean,
)
