/*
 * Holds the release, reward, offerwall, position, padding, container and platform settings as one
 * immutable record.
 */
package com.pollfish.internal.core.logger

import com.pollfish.builder.Platform
import com.pollfish.builder.Position

internal data class Params(
    val releaseMode: Boolean,
    val rewardMode: Boolean,
    val offerwall: Boolean,
    val position: Position,
    val padding: Int,
    val container: Boolean,
    val platform: Platform,
)
