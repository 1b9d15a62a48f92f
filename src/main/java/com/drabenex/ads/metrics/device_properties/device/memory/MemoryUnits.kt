package com.drabenex.ads.metrics.device_properties.device.memory

private const val BYTES_IN_KB = 1024L

/**
 * Whole megabytes, rounded down: 1_610_612_736 bytes give 1536.
 */
internal fun Long.bytesToMB(): Long = this / (BYTES_IN_KB * BYTES_IN_KB)

/**
 * Also rounds down: 1_572_863 kB give 1535.
 */
internal fun Long.kBytesToMB(): Long = this / BYTES_IN_KB
